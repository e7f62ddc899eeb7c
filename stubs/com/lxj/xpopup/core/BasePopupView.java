// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: a layer over the activity's content
// holding the popup's layout; its lifecycle is RESUMED while shown and CREATED otherwise.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class BasePopupView extends FrameLayout implements LifecycleOwner {
    public static final int DEFAULT_SHADOW = 0x7F000000;
    public int shadowColor = DEFAULT_SHADOW;
    public boolean dismissOnTouchOutside = true;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private View implView;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Taps on the content are consumed by it (clickable), so only outside taps get here.
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    public View getPopupImplView() {
        return implView;
    }

    /** Places the content in the layer; subclasses position it. */
    protected void placeImplView(FrameLayout.LayoutParams lp) {
    }

    public BasePopupView show() {
        if (showing) return this;
        if (implView == null) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            implView.setClickable(true);
            placeImplView((FrameLayout.LayoutParams) implView.getLayoutParams());
            addView(implView);
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
            onCreate();
        }
        setBackgroundColor(shadowColor);
        ViewGroup content = findActivity(getContext()).findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // onShow runs at once here, with no show animation, while XPopup calls it only after its
        // show animation ends.
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        ((ViewGroup) getParent()).removeView(this);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        // The view is removed and onDismiss runs at once here, while XPopup plays a dismiss
        // animation first and calls onDismiss after it.
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    /** Runs once, after the layout is inflated on the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
