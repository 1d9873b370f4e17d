/*
 * Full-screen, non-cancelable update dialog built from dialog_app_update and filled with the
 * version name and description from the given config. The close and update buttons only run the
 * caller's listeners, so the dialog stays until closeDialog is called. showDialog and closeDialog
 * check the current state first, so a finishing activity gets no dialog and repeated calls show or
 * dismiss it at most once.
 */
package com.tornetra.animal_elimination.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;

/**
 * 游戏中的新版本弹窗：关闭和立即更新两个按钮分别交给调用方的两个监听
 */
public class UpdateDialog extends AppCompatDialog {

    private final Activity mActivity;
    private final CheckUpdateResponse.Config mConfig;
    private final View.OnClickListener mCloseListener;
    private final View.OnClickListener mUpdateListener;

    public UpdateDialog(Activity activity, CheckUpdateResponse.Config config,
                        View.OnClickListener closeListener, View.OnClickListener updateListener) {
        super(activity);
        mActivity = activity;
        mConfig = config;
        mCloseListener = closeListener;
        mUpdateListener = updateListener;
    }

    /**
     * Runs on the first show, so config must be non-null by then; its getters feed the two text
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        Window window = getWindow();
        if (window != null) {
            // A transparent background with MATCH_PARENT width and height lets the layout draw its
            // own content over the whole window.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvVersionName = findViewById(R.id.tv_app_version_name);
        TextView tvUpdateDes = findViewById(R.id.tv_update_des);
        tvVersionName.setText(mConfig.getVersionName());
        tvUpdateDes.setText(mConfig.getDescription());
        findViewById(R.id.btn_close).setOnClickListener(mCloseListener);
        findViewById(R.id.btn_update).setOnClickListener(mUpdateListener);
    }

    public void showDialog() {
        // Skips a finishing activity and a dialog that is already visible.
        if (!mActivity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
