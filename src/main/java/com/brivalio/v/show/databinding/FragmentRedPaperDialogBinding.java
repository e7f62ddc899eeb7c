/*
 * Binds the red paper withdraw dialog's views to a RedPaperDialogFragment.ActionHandler and a
 * RedPaperViewModel. setClick routes taps on withdraw and on the panel's open and close controls
 * to the handler. setVm makes six texts and two visibilities follow view-model values through
 * observe. The show helper turns each visibility value into VISIBLE or GONE, and the rule link
 * picks between two rule URLs when it is tapped.
 */
package com.brivalio.v.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;
import com.jingling.common.webview.WebViewActivity;

/** Binding of fragment_red_paper_dialog (variables click, vm), as the data-binding compiler would make it. */
public class FragmentRedPaperDialogBinding extends ViewDataBinding {
    public final RecyclerView rvRedPaper;
    public final TextView tvBalanceLabel;
    public final TextView tvBalance;
    public final TextView tvBalanceSubtitle;
    public final TextView tvRule;
    public final TextView tvTodayTip;
    public final TextView tvShowMoney;
    public final TextView tvOpenPanel;
    /**
     * These two are typed as plain View because the binding only uses their visibility and clicks.
     */
    public final View llRedPaperPanel;
    public final View ivClosePanel;
    public final TextView btnWithdraw;
    private RedPaperDialogFragment.ActionHandler click;
    private RedPaperViewModel vm;

    private FragmentRedPaperDialogBinding(View root) {
        super(root);
        rvRedPaper = root.findViewById(R.id.rv_red_paper);
        tvBalanceLabel = root.findViewById(R.id.tv_balance_label);
        tvBalance = root.findViewById(R.id.tv_balance);
        tvBalanceSubtitle = root.findViewById(R.id.tv_balance_subtitle);
        tvRule = root.findViewById(R.id.tv_rule);
        tvTodayTip = root.findViewById(R.id.tv_today_tip);
        tvShowMoney = root.findViewById(R.id.tv_show_money);
        tvOpenPanel = root.findViewById(R.id.tv_open_panel);
        llRedPaperPanel = root.findViewById(R.id.ll_red_paper_panel);
        ivClosePanel = root.findViewById(R.id.iv_close_panel);
        btnWithdraw = root.findViewById(R.id.btn_withdraw);
    }

    public static FragmentRedPaperDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout is inflated detached and added only when attach is true, and the returned
        // binding wraps the layout root.
        View root = inflater.inflate(R.layout.fragment_red_paper_dialog, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    public static FragmentRedPaperDialogBinding bind(View root) {
        return new FragmentRedPaperDialogBinding(root);
    }

    public RedPaperDialogFragment.ActionHandler getClick() {
        return click;
    }

    public void setClick(RedPaperDialogFragment.ActionHandler click) {
        this.click = click;
        btnWithdraw.setOnClickListener(v -> click.onWithdrawClick());
        // tvOpenPanel and ivClosePanel only call the handler; whether the panel actually appears
        // is decided by getRedPaperPanelVisible in setVm.
        tvOpenPanel.setOnClickListener(v -> click.showRedPaperPanel());
        ivClosePanel.setOnClickListener(v -> click.hideRedPaperPanel());
    }

    public RedPaperViewModel getVm() {
        return vm;
    }

    public void setVm(RedPaperViewModel vm) {
        this.vm = vm;
        observe(vm.getBalanceLabel(), tvBalanceLabel::setText);
        observe(vm.getBalanceValue(), tvBalance::setText);
        observe(vm.getBalanceSubtitle(), tvBalanceSubtitle::setText);
        observe(vm.getTodayWithdrawTip(), tvTodayTip::setText);
        observe(vm.getShowMoneyText(), tvShowMoney::setText);
        // The withdraw button's label comes from the view model, so any text in its layout is
        // replaced once a value arrives.
        observe(vm.getWithdrawButtonText(), btnWithdraw::setText);
        // Example: a value of true shows llRedPaperPanel, while false or null sets it to GONE.
        observe(vm.getRedPaperPanelVisible(), v -> show(llRedPaperPanel, v));
        // tvOpenPanel follows its own value, not the panel's, so the two are shown or hidden
        // independently and both can be visible at once.
        observe(vm.getLowBalanceVisible(), v -> show(tvOpenPanel, v));
        // Red paper page: glRuleUrl; yuanbao page: ybRuleUrl.
        tvRule.setOnClickListener(v -> {
            // A non-null glRuleUrl wins, and ybRuleUrl is used only when it is null; both are read
            // when the link is tapped.
            String url = vm.getGlRuleUrl().getValue() != null ? vm.getGlRuleUrl().getValue() : vm.getYbRuleUrl().getValue();
            WebViewActivity.start(v.getContext(), url, v.getContext().getString(R.string.withdraw_rule), true);
        });
    }

    /**
     * Only Boolean.TRUE shows the view, so each view stays GONE until its value is set true.
     */
    private static void show(View view, Boolean visible) {
        view.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
    }
}
