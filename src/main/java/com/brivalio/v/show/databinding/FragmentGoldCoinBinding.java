/*
 * Holds the yuanbao withdraw page's views and links them to two variables. setClick routes taps on
 * the withdraw button and the two payment options to a GoldCoinFragment.WithdrawHandler. setVm
 * makes texts and option states follow RedPaperViewModel values through observe, and it wires the
 * rule link to the view model's yuanbao rule URL. Both setters are needed before the page responds
 * fully.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.GoldCoinFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;
import com.jingling.common.webview.WebViewActivity;

/** Binding of fragment_gold_coin (variables click, vm), as the data-binding compiler would make it. */
public class FragmentGoldCoinBinding extends ViewDataBinding {
    public final RecyclerView rvRedPaper;
    public final TextView tvYbNum;
    public final TextView tvYbToYuan;
    public final TextView tvRule;
    public final TextView tvWechat;
    public final TextView tvAlipay;
    public final TextView btnWithdraw;
    private GoldCoinFragment.WithdrawHandler click;
    private RedPaperViewModel vm;

    private FragmentGoldCoinBinding(View root) {
        super(root);
        rvRedPaper = root.findViewById(R.id.rv_red_paper);
        tvYbNum = root.findViewById(R.id.tv_yb_num);
        tvYbToYuan = root.findViewById(R.id.tv_yb_to_yuan);
        tvRule = root.findViewById(R.id.tv_rule);
        tvWechat = root.findViewById(R.id.tv_wechat);
        tvAlipay = root.findViewById(R.id.tv_alipay);
        btnWithdraw = root.findViewById(R.id.btn_withdraw);
    }

    public static FragmentGoldCoinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout is inflated detached and added only when attach is true, so parent can be
        // null only in that case.
        View root = inflater.inflate(R.layout.fragment_gold_coin, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    public static FragmentGoldCoinBinding bind(View root) {
        return new FragmentGoldCoinBinding(root);
    }

    public GoldCoinFragment.WithdrawHandler getClick() {
        return click;
    }

    public void setClick(GoldCoinFragment.WithdrawHandler click) {
        this.click = click;
        btnWithdraw.setOnClickListener(v -> click.onWithdrawClick());
        // A tap on tvWechat calls enableWithdraw and a tap on tvAlipay calls disableWithdraw; the
        // highlight on each option comes from getIsWechatPay in setVm, not from these taps.
        tvWechat.setOnClickListener(v -> click.enableWithdraw());
        tvAlipay.setOnClickListener(v -> click.disableWithdraw());
    }

    public RedPaperViewModel getVm() {
        return vm;
    }

    public void setVm(RedPaperViewModel vm) {
        this.vm = vm;
        // Each observed value goes straight to its TextView's setText.
        observe(vm.getUserYbNum(), tvYbNum::setText);
        observe(vm.getYbToYuanText(), tvYbToYuan::setText);
        // True selects tvWechat, and false or null selects tvAlipay, so exactly one of the two
        // options shows as selected.
        observe(vm.getIsWechatPay(), wechat -> {
            tvWechat.setSelected(Boolean.TRUE.equals(wechat));
            tvAlipay.setSelected(!Boolean.TRUE.equals(wechat));
        });
        // Only an explicit false disables tvWechat and dims it to 0.4 alpha; null counts as
        // enabled, at full alpha.
        observe(vm.getWechatPayEnabled(), enabled -> {
            tvWechat.setEnabled(!Boolean.FALSE.equals(enabled));
            tvWechat.setAlpha(Boolean.FALSE.equals(enabled) ? 0.4f : 1f);
        });
        // The URL is read when the link is tapped, not when it is bound, so a rule URL that
        // arrives later is still used.
        tvRule.setOnClickListener(v -> WebViewActivity.start(v.getContext(), vm.getYbRuleUrl().getValue(),
                v.getContext().getString(R.string.withdraw_rule), true));
    }
}
