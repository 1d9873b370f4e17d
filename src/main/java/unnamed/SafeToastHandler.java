/*
 * Wraps another Handler and passes each message to its handleMessage. Any Exception is printed and
 * swallowed, so it does not propagate out of this handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class SafeToastHandler extends Handler {
   private Handler wrapped;

   public SafeToastHandler(Handler wrapped) {
      this.wrapped = wrapped;
   }

   @Override
   public void handleMessage(Message msg) {
      try {
         wrapped.handleMessage(msg);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
