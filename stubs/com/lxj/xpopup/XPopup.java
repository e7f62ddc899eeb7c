// Stand-in for XPopup (com.lxj.xpopup, not served here): the popup builder the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private int shadowColor = BasePopupView.DEFAULT_SHADOW;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The colour dimming the page behind the popup. */
        public Builder shadowBgColor(int color) {
            shadowColor = color;
            return this;
        }

        /** Whether a tap outside the popup's content dismisses it. */
        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.shadowColor = shadowColor;
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            return popup;
        }

        /** A confirm popup on layoutId, whose tv_title/tv_content/tv_cancel/tv_confirm it fills. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                       CharSequence confirmText, OnConfirmListener onConfirm, OnCancelListener onCancel,
                                       boolean isHideCancel, int layoutId) {
            return asCustom(new ConfirmPopupView(context, layoutId, title, content, cancelText, confirmText,
                    onConfirm, onCancel, isHideCancel));
        }
    }
}
