/*
 * Shows text in one shared Toast on the UI thread. The toast is created lazily from the
 * application context, so the static field never keeps the caller's context. On API level 25 only,
 * ToastCompat wraps the toast's internal handler. makeToast instead builds a fresh toast on each
 * call, with the same API 25 wrapping.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;
	
	
	public static void showLong(final Context context,final String content){
		
		ThreadUtils.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (toast == null) {

					synchronized (ToastUtils.class) {
						if (toast == null)
						{
							// Duration is fixed when the toast is created. The shared toast keeps
							// whichever length the first show or showLong chose, so show with
							// false followed by showLong still shows the second text briefly.
							toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
							if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastCompat.hookToast(toast);
              }
						}
					}
				}

				toast.setText(content);
				toast.show();
			}
		},false);
	}
	
	public static void show(final Context context,final String content,final boolean longDuration){
		ThreadUtils.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(toast == null){

					synchronized (ToastUtils.class) {
						if(toast == null){
              toast = Toast.makeText(context.getApplicationContext(), "", longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
              if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.hookToast(toast);
              }
						}
					}
				}
				toast.setText(content);
				toast.show();
			}
		},false);
	}

	public static Toast makeToast(final Context context,final CharSequence content,int duration){
    Toast toast = Toast.makeText(context, content, duration);
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
      ToastCompat.hookToast(toast);
    }
    return toast;
  }

  public static Toast makeToast(final Context context,final int resId,int duration){
    // Resolves the string resource to text, then follows the CharSequence overload.
    return makeToast(context, context.getResources().getText(resId), duration);
  }

}
