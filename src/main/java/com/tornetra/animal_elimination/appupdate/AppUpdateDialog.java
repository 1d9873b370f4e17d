/*
 * A full-screen dialog that can't be cancelled shows an update's version name and description and
 * starts the download. The update button builds a target path under the public Downloads folder
 * and starts AppUpdateService with the URL and that path. The service's broadcasts reach
 * AppUpdateManager, which calls updateProgress or onDownloadPause here to switch between the
 * button and the progress row. setAppUpdateInfo must be called before show(), because initView
 * reads the info only once, in onCreate.
 */
package com.tornetra.animal_elimination.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;
import unnamed.ThreadUtils;

import java.io.File;

/**
 * 版本更新弹窗
 */
public class AppUpdateDialog extends AppCompatDialog {

    private DialogCloseListener mDialogCloseListener;
    /**
     * Read in initView and again on each update click. When it is null, initView fills no text and
     * an update click only records the tap.
     */
    private CheckUpdateResponse.Config mAppUpdateInfo;
    private TextView mTvVersionName;
    private TextView mTvUpdateDes;

    private int mPointIndex = 0;
    private float mProgress;

    private static String[] POINT = {".", "..", "..."};
    private TextView mBtnUpdate;
    private ImageView mBtnClose;
    private View mViewUpdating;
    private TextView mTvUpdateText;
    private HorizontalProgressView mProgressBar;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    public void setAppUpdateInfo(CheckUpdateResponse.Config appUpdateInfo) {
        mAppUpdateInfo = appUpdateInfo;
    }

    public void setDialogCloseListener(DialogCloseListener l) {
        mDialogCloseListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        setWindowConfig();
        initView();
    }

    private void setWindowConfig() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // A dim of 1 fully darkens everything behind the dialog.
            layoutParams.dimAmount = 1f;
            window.setAttributes(layoutParams);
        }
        // Back presses and outside taps can't close it, so the close button is the only way out,
        // and a forced update hides even that.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mTvVersionName = findViewById(R.id.tv_app_version_name);
        mTvUpdateDes = findViewById(R.id.tv_update_des);
        // Lets a long description scroll inside its own TextView.
        mTvUpdateDes.setMovementMethod(new ScrollingMovementMethod());
        mBtnUpdate = findViewById(R.id.btn_update);
        mBtnClose = findViewById(R.id.btn_close);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvUpdateText = findViewById(R.id.tv_update_text);
        mViewUpdating = findViewById(R.id.view_updating);

        mBtnUpdate.setOnClickListener(this::onClick);
        mBtnClose.setOnClickListener(this::onClick);

        if (mAppUpdateInfo != null) {
            mTvVersionName.setText(mAppUpdateInfo.getVersionName());
            mTvUpdateDes.setText(mAppUpdateInfo.getDescription());
            // A value of 1 marks a forced update, so the close button is hidden; any other value
            // shows it.
            if (mAppUpdateInfo.getForceUpdate() == 1) {
                mBtnClose.setVisibility(View.GONE);
            } else {
                mBtnClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * progress is a fraction from 0 to 1. For example, 0.437 shows 43%, because the int cast
     * truncates. At 1.0 or above, the progress row is hidden and the button comes back relabelled
     * for installing. Clicking it again starts the service, which installs directly if the stored
     * hash still matches the file.
     */
    public void updateProgress(float progress) {
        ThreadUtils.runOnUiThread(() -> {
            // Drops updates once the dialog is no longer showing, or before onCreate has bound the
            // views, since broadcasts can arrive at any time.
            if (!isShowing() || mProgressBar == null || mTvUpdateText == null) {
                return;
            }
            if (progress >= 1.0f) {
                mBtnUpdate.setVisibility(View.VISIBLE);
                mBtnUpdate.setText("立即安装");
                mViewUpdating.setVisibility(View.GONE);
            } else {
                mBtnUpdate.setVisibility(View.GONE);
                mViewUpdating.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
                mTvUpdateText.setText("下载中" + "   " + (int) (progress * 100) + "%");
            }
        });
    }

    /**
     * Called for failed or incomplete downloads. It brings back the button relabelled to continue
     * and shows a retry toast. A click then restarts the service with the same path.
     */
    public void onDownloadPause() {
        ThreadUtils.runOnUiThread(() -> {
            if (!isShowing()) {
                return;
            }
            if (mBtnUpdate == null || mViewUpdating == null) {
                return;
            } else {
                mBtnUpdate.setVisibility(View.VISIBLE);
                mBtnUpdate.setText("继续下载");
                mViewUpdating.setVisibility(View.GONE);
                Toast.makeText(getContext(), "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty hook; AppUpdateManager's pauseDialog and resumeDialog land here and do nothing.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    private void onClick(View view) {
        if (view.getId() == R.id.btn_update) {

            // With nothing to download, the click is tracked here, because the return skips the
            // tracking call at the end.
            if (mAppUpdateInfo == null || TextUtils.isEmpty(mAppUpdateInfo.getDownUrl())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Target directory is Downloads/<package name>, created if it does not exist yet.
            String filePathAbsolute = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + AppContext.instance.getPackageName();
            File file = new File(filePathAbsolute);
            if (!file.exists()) {
                file.mkdirs();
            }
            String downUrl = mAppUpdateInfo.getDownUrl();
            if (TextUtils.isEmpty(downUrl)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The file name is the URL text after the last slash, with .apk appended if it is
            // missing. A URL ending in /v2 gives v2.apk, and one ending in /game.apk stays
            // game.apk. With no slash, lastIndexOf returns -1 and the whole URL is used.
            String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
            if (!fileName.endsWith(".apk")) {
                fileName += ".apk";
            }
            String filePath = filePathAbsolute + File.separator + fileName;
            // The service does the download; the dialog hears back only through AppUpdateManager's
            // receiver. Because an IntentService queues its intents, tapping again during a
            // download queues another run.
            Intent intent = new Intent(getContext(), AppUpdateService.class);
            intent.putExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA, mAppUpdateInfo.getDownUrl());
            intent.putExtra(AppUpdateManager.FILE_PATH_EXTRA, filePath);
            getContext().startService(intent);
        } else if (view.getId() == R.id.btn_close) {
            // Dismisses first, then notifies the listener, which AppUpdateManager uses to run the
            // caller's fallback.
            dismiss();
            if (mDialogCloseListener != null) {
                mDialogCloseListener.onDialogClose();
            }
        }
        // Analytics tracking for every click that reaches this point.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public interface DialogCloseListener {
        void onDialogClose();
    }

}
