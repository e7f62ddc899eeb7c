// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: the popup asConfirm builds on a
// custom layout holding tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final int layoutId;
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener onConfirm;
    private final OnCancelListener onCancel;
    private final boolean hideCancel;

    public ConfirmPopupView(Context context, int layoutId, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener onConfirm,
                            OnCancelListener onCancel, boolean hideCancel) {
        super(context);
        this.layoutId = layoutId;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.hideCancel = hideCancel;
    }

    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Empty title/content hide their views; empty button texts keep the layout's own.
        TextView tvTitle = find("tv_title"), tvContent = find("tv_content");
        TextView tvCancel = find("tv_cancel"), tvConfirm = find("tv_confirm");
        if (TextUtils.isEmpty(title)) tvTitle.setVisibility(GONE); else tvTitle.setText(title);
        if (TextUtils.isEmpty(content)) tvContent.setVisibility(GONE); else tvContent.setText(content);
        if (!TextUtils.isEmpty(cancelText)) tvCancel.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) tvConfirm.setText(confirmText);
        if (hideCancel) tvCancel.setVisibility(GONE);
        tvCancel.setOnClickListener(v -> {
            if (onCancel != null) onCancel.onCancel();
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // Confirm always dismisses here, while XPopup dismisses after confirm only when
            // autoDismiss is on.
            if (onConfirm != null) onConfirm.onConfirm();
            dismiss();
        });
    }

    private TextView find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }
}
