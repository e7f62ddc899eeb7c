/*
 * Holds the top bar's back icon, its two balance texts and its two go-withdraw buttons. It has
 * only bind, so it is built from an included root, as FragmentDramaDetailBinding does.
 */
package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivalio.v.show.R;
import com.hjq.shape.view.ShapeTextView;

/** Binding of layout_drama_detail_top: back, the red packet and yuanbao balances with their go-withdraw buttons. */
public class LayoutDramaDetailTopBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final TextView goldTextView;
    public final TextView ybTextView;
    public final ShapeTextView stvGoWithdraw;
    public final ShapeTextView stvYbGoWithdraw;

    private LayoutDramaDetailTopBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.ivBack);
        goldTextView = root.findViewById(R.id.goldTextView);
        ybTextView = root.findViewById(R.id.ybTextView);
        // The withdraw buttons are typed as ShapeTextView to match the layout. No listeners are
        // set in this binding, so whoever holds it wires the back and withdraw taps.
        stvGoWithdraw = root.findViewById(R.id.stvGoWithdraw);
        stvYbGoWithdraw = root.findViewById(R.id.stvYbGoWithdraw);
    }

    public static LayoutDramaDetailTopBinding bind(View root) {
        return new LayoutDramaDetailTopBinding(root);
    }
}
