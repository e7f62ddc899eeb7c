/*
 * Holds the unlock dialog's views and its two variables. setClick wires the unlock and close
 * buttons to a DramaUnlockDialog.ClickHandler, and setShowAd switches the unlock button on or off,
 * so both are set after inflate or bind. Until setShowAd runs, the button keeps the visibility set
 * in its layout.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.dialog.DramaUnlockDialog;

/** Binding of dialog_unlock_drama: texts, the video-unlock button (shown by showAd), close, the bottom ad box. */
public class DialogUnlockDramaBinding extends ViewDataBinding {
    public final FrameLayout flAdContainer;
    public final TextView btnUnlock;
    public final TextView tvUnlockCount;
    public final TextView tvTip;
    public final ImageView close;
    private DramaUnlockDialog.ClickHandler click;
    /**
     * This is a nullable Boolean, and getShowAd returns null until setShowAd is called.
     */
    private Boolean showAd;

    private DialogUnlockDramaBinding(View root) {
        super(root);
        flAdContainer = root.findViewById(R.id.flAdContainer);
        btnUnlock = root.findViewById(R.id.btnUnlock);
        tvUnlockCount = root.findViewById(R.id.tvUnlockCount);
        tvTip = root.findViewById(R.id.tvTip);
        close = root.findViewById(R.id.close);
    }

    public static DialogUnlockDramaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added only on request, so the returned binding's
        // root is the dialog layout itself.
        View root = inflater.inflate(R.layout.dialog_unlock_drama, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogUnlockDramaBinding bind(View root) {
        return new DialogUnlockDramaBinding(root);
    }

    public DramaUnlockDialog.ClickHandler getClick() {
        return click;
    }

    public void setClick(DramaUnlockDialog.ClickHandler click) {
        this.click = click;
        // The listeners call the handler given here, and a later setClick replaces both with ones
        // for the new handler.
        btnUnlock.setOnClickListener(v -> click.onRewardClick());
        close.setOnClickListener(v -> click.onClose());
    }

    public Boolean getShowAd() {
        return showAd;
    }

    public void setShowAd(Boolean showAd) {
        this.showAd = showAd;
        // Only Boolean.TRUE shows the button; null and false both set it to GONE, so it takes no
        // space.
        btnUnlock.setVisibility(Boolean.TRUE.equals(showAd) ? View.VISIBLE : View.GONE);
    }
}
