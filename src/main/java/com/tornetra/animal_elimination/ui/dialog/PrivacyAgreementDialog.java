/*
 * Consent dialog that ignores back presses and outside touches: the disagree button runs its
 * listener and leaves the dialog open, while agree dismisses it first and then runs its listener.
 */
package com.tornetra.animal_elimination.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tornetra.animal_elimination.R;

/**
 * 隐私协议弹窗（应用宝首次启动强制弹出）：不可取消；“不同意”不关闭弹窗，“同意”关闭弹窗
 */
public class PrivacyAgreementDialog extends AlertDialog {

    private final View.OnClickListener mDisagreeListener;
    private final View.OnClickListener mAgreeListener;

    public PrivacyAgreementDialog(Activity activity, View.OnClickListener disagreeListener, View.OnClickListener agreeListener) {
        super(activity);
        mDisagreeListener = disagreeListener;
        mAgreeListener = agreeListener;
        setTitle("用户协议与隐私政策");
        setMessage("欢迎使用" + activity.getString(R.string.app_name) + "！请您阅读并同意《用户协议》和《隐私政策》后开始使用。");
        // Buttons are created with null listeners and wired in show, since getButton returns null
        // before the dialog is shown.
        setButton(BUTTON_NEGATIVE, "不同意", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "同意", (DialogInterface.OnClickListener) null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Set directly on the button view, so the dialog's own dismiss on click is bypassed and it
        // stays up after disagree.
        getButton(BUTTON_NEGATIVE).setOnClickListener(mDisagreeListener);
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            dismiss();
            mAgreeListener.onClick(v);
        });
    }
}
