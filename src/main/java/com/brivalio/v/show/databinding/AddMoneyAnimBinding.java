/*
 * Holds direct references to the views of the coin animation layout, found once when the binding
 * is made. Both inflate and bind end in the private constructor. bind also serves layouts that
 * include this one, because it takes the included root as it is passed in.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivalio.v.show.R;

/** Binding of add_money_anim: the coin animation overlay (its root is addAnimLay, even when an include renames it). */
public class AddMoneyAnimBinding extends ViewDataBinding {
    public final FrameLayout addAnimLay;
    public final FrameLayout addAnimContentLay;
    public final LinearLayout animRedLay;
    public final LinearLayout animYbLay;
    public final TextView goldText;
    public final TextView ybText;
    public final ImageView goldIcon;
    public final ImageView ybIcon;

    private AddMoneyAnimBinding(View root) {
        super(root);
        // The root must itself be a FrameLayout, or this cast throws ClassCastException.
        addAnimLay = (FrameLayout) root;
        // findViewById returns null for an id the layout lacks, so these fields can be null
        // without an error here.
        addAnimContentLay = root.findViewById(R.id.addAnimContentLay);
        animRedLay = root.findViewById(R.id.animRedLay);
        animYbLay = root.findViewById(R.id.animYbLay);
        goldText = root.findViewById(R.id.goldText);
        ybText = root.findViewById(R.id.ybText);
        goldIcon = root.findViewById(R.id.goldIcon);
        ybIcon = root.findViewById(R.id.ybIcon);
    }

    public static AddMoneyAnimBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and then added, so the method returns the layout root
        // rather than the parent; parent can be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.add_money_anim, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AddMoneyAnimBinding bind(View root) {
        return new AddMoneyAnimBinding(root);
    }
}
