/*
 * Debug-mode alert with two buttons; a click on either dismisses the dialog and then runs the
 * matching listener.
 */
package com.tornetra.animal_elimination.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 调试模式弹窗：两个按钮各执行自己的监听并关闭弹窗
 */
public class DMDialog extends AlertDialog {

    private final View.OnClickListener mFirstListener;
    private final View.OnClickListener mSecondListener;

    public DMDialog(Activity activity, View.OnClickListener firstListener, View.OnClickListener secondListener) {
        super(activity);
        mFirstListener = firstListener;
        mSecondListener = secondListener;
        setTitle("调试模式");
        // Null listeners here only make the buttons exist; the real handlers are attached in show,
        // because getButton returns null until the dialog has been shown.
        setButton(BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "隐藏标签", (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // BUTTON_NEGATIVE goes to the first listener and BUTTON_POSITIVE to the second.
        getButton(BUTTON_NEGATIVE).setOnClickListener(v -> {
            dismiss();
            mFirstListener.onClick(v);
        });
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            dismiss();
            mSecondListener.onClick(v);
        });
    }
}
