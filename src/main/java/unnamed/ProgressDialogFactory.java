/*
 * Builds a progress dialog that the user can't dismiss. Showing and dismissing it is left to the
 * caller.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.obraren.sceneadsdk.widget.ProgressDialog;

public class ProgressDialogFactory {

    /**
     * 创建进度对话框
     *
     * @param context     上下文
     * @return            对话框
     */
    public static AlertDialog createProgressDialog(Context context) {
        AlertDialog dialog = new ProgressDialog(context);
        // Back presses won't close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
