package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Reaches Toast's private mTN field and its mHandler through reflection.
 */
public class ToastCompat extends Toast {

  private static Field tnField;
  private static Field handlerField;

  static {
    // Lookup failures are swallowed; the fields then stay null and hookToast's exception is caught
    // and printed.
    try {
      tnField = Toast.class.getDeclaredField("mTN");
      tnField.setAccessible(true);
      handlerField = tnField.getType().getDeclaredField("mHandler");
      handlerField.setAccessible(true);
    } catch (Exception e) {
    }
  }

  /**
   * Construct an empty Toast object.  You must call {setView} before you
   * can call {show}.
   *
   * @param context The context to use.  Usually your {android.app.Application}
   *                or {android.app.Activity} object.
   */
  public ToastCompat(Context context) {
    super(context);
  }

  /**
   * 劫持掉toast的handler以避免异常崩溃
   *
   * @param toast
   */
  public static void hookToast(Toast toast) {
    // Swaps the toast's internal handler for SafeToastHandler, which forwards messages but catches
    // what they throw. Call before show.
    try {
      Object tn = tnField.get(toast);
      Handler realHandler = (Handler) handlerField.get(tn);
      handlerField.set(tn, new SafeToastHandler(realHandler));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
