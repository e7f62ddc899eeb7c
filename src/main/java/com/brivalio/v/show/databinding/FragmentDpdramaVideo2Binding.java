/*
 * Collects the drama home fragment's views in one object, including an AddMoneyAnimBinding for the
 * included coin animation. Callers use the public fields directly. setProxy is the only place that
 * wires clicks: it sends taps on the customer-service icon and on the balances area to methods of
 * DPDramaVideoFragment2. The proxy must be set before those taps do anything.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.DPDramaVideoFragment2;
import com.jingling.common.helper.PageHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding of fragment_dpdrama_video2: the drama home's balances bar, sign-in entry, grid and coin animation. */
public class FragmentDpdramaVideo2Binding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rvDrama;
    public final ImageView ivCustomservice;
    public final LinearLayout llRefresh;
    public final TextView tvGold;
    public final TextView tvYbGold;
    public final ImageView ivSignIcon;
    public final TextView tvSignMoney;
    public final ImageView ivAddMoney;
    public final ImageView ivYbTarget;
    public final AddMoneyAnimBinding addMoneyAnim;
    /**
     * llGold is private because its only use is the click listener set in setProxy.
     */
    private final View llGold;
    /**
     * The proxy is null until setProxy runs, and getProxy returns null until then.
     */
    private DPDramaVideoFragment2 proxy;

    private FragmentDpdramaVideo2Binding(View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvDrama = root.findViewById(R.id.rvDrama);
        ivCustomservice = root.findViewById(R.id.ivCustomservice);
        llRefresh = root.findViewById(R.id.llRefresh);
        tvGold = root.findViewById(R.id.tvGold);
        tvYbGold = root.findViewById(R.id.tvYbGold);
        ivSignIcon = root.findViewById(R.id.ivSignIcon);
        tvSignMoney = root.findViewById(R.id.tvSignMoney);
        ivAddMoney = root.findViewById(R.id.ivAddMoney);
        ivYbTarget = root.findViewById(R.id.ivYbTarget);
        llGold = root.findViewById(R.id.llGold);
        // The include's id names the included root, so bind receives the coin overlay's
        // FrameLayout and looks for its children only inside it.
        addMoneyAnim = AddMoneyAnimBinding.bind(root.findViewById(R.id.addMoneyAnim));
    }

    public static FragmentDpdramaVideo2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added afterwards, so the returned binding wraps the
        // layout root and not the parent.
        View root = inflater.inflate(R.layout.fragment_dpdrama_video2, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentDpdramaVideo2Binding bind(View root) {
        return new FragmentDpdramaVideo2Binding(root);
    }

    public DPDramaVideoFragment2 getProxy() {
        return proxy;
    }

    /** The customer-service icon opens the service page; the balances open the withdraw tab. */
    public void setProxy(DPDramaVideoFragment2 proxy) {
        // Calling setProxy again points both listeners at the new fragment.
        this.proxy = proxy;
        ivCustomservice.setOnClickListener(v -> proxy.openCustomerService());
        // PageHelper.withdrawPage() decides which tab to open, so the target follows that helper
        // rather than this binding.
        llGold.setOnClickListener(v -> proxy.switchTab(PageHelper.withdrawPage()));
    }
}
