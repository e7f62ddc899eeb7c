/*
 * Gathers the drama detail screen's views and builds child bindings for three includes: the top
 * balances bar, the bottom episode bar and the coin overlay. setClick wires the pause icon and the
 * whole bottom bar to a DPDramaDetailFragment.ClickHandler. setVm only stores the view model and
 * attaches no observers, so no view follows the view model from here.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.DPDramaDetailFragment;
import com.brivalio.v.show.viewmodel.DPDramaDetailViewModel;

/** Binding of fragment_drama_detail: the player container, the top and bottom bars, the pause icon, the coin animation. */
public class FragmentDramaDetailBinding extends ViewDataBinding {
    public final FrameLayout flContainer;
    public final LinearLayout flStatusBar;
    public final ImageView ivPause;
    public final LayoutDramaDetailTopBinding topGoldYb;
    public final LayoutDramaDetailBottomBinding dramaDetailBottom;
    public final AddMoneyAnimBinding addMoneyAnim;
    private DPDramaDetailFragment.ClickHandler click;
    private DPDramaDetailViewModel vm;

    private FragmentDramaDetailBinding(View root) {
        super(root);
        flContainer = root.findViewById(R.id.fl_container);
        flStatusBar = root.findViewById(R.id.flStatusBar);
        ivPause = root.findViewById(R.id.ivPause);
        // Each include's root goes to its own binding's bind, so child ids are looked up only
        // inside that include, and the same id used in two includes still resolves to the right
        // view.
        topGoldYb = LayoutDramaDetailTopBinding.bind(root.findViewById(R.id.topGoldYb));
        dramaDetailBottom = LayoutDramaDetailBottomBinding.bind(root.findViewById(R.id.dramaDetailBottom));
        addMoneyAnim = AddMoneyAnimBinding.bind(root.findViewById(R.id.addMoneyAnim));
    }

    public static FragmentDramaDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added only on request, and the returned binding
        // wraps the layout root.
        View root = inflater.inflate(R.layout.fragment_drama_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentDramaDetailBinding bind(View root) {
        return new FragmentDramaDetailBinding(root);
    }

    public DPDramaDetailFragment.ClickHandler getClick() {
        return click;
    }

    /** The pause icon checks the lock; the bottom bar opens the episode picker. */
    public void setClick(DPDramaDetailFragment.ClickHandler click) {
        this.click = click;
        ivPause.setOnClickListener(v -> click.checkUnlock());
        // The listener is set on the included root, so a tap anywhere on the bottom bar reaches it
        // unless a child view takes the click.
        dramaDetailBottom.getRoot().setOnClickListener(v -> click.showDramaSelect());
    }

    public DPDramaDetailViewModel getVm() {
        return vm;
    }

    public void setVm(DPDramaDetailViewModel vm) {
        // The view model is only stored; no observer or view update runs here.
        this.vm = vm;
    }
}
