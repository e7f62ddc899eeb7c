/*
 * Holds the bottom bar's two text views. There is only bind and no inflate, so it is built from an
 * included root, as FragmentDramaDetailBinding does.
 */
package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivalio.v.show.R;

/** Binding of layout_drama_detail_bottom: the drama title and "第N集 | 共M集" info. */
public class LayoutDramaDetailBottomBinding extends ViewDataBinding {
    public final TextView titleView;
    public final TextView infoView;

    private LayoutDramaDetailBottomBinding(View root) {
        super(root);
        // No text is set here; whoever holds the binding writes the title and the episode info.
        titleView = root.findViewById(R.id.titleView);
        infoView = root.findViewById(R.id.infoView);
    }

    public static LayoutDramaDetailBottomBinding bind(View root) {
        return new LayoutDramaDetailBottomBinding(root);
    }
}
