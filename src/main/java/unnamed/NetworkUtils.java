/*
 * Reports whether an active network exists and is available. Returns false when the context, the
 * connectivity service or the active network info is missing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
  /**
   * 判断当前网络是否可用
   */
  public static boolean isNetworkAvailable(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (mgr == null) {
      return false;
    }
    NetworkInfo info = mgr.getActiveNetworkInfo();
    if (info == null) {
      return false;
    }
    return info.isAvailable();
  }
}
