/*
 * Backs the withdraw pages with LiveData the pages fill and observe, and with backend calls for
 * withdrawing, binding accounts, captcha and phone checks. Every call goes through one callback
 * wrapper that runs the success step and toasts any error. Success steps write either to this view
 * model's LiveData or to the app-wide AppViewModel and ShareViewModel, so other pages see bound
 * accounts and fresh red paper data. The red paper data is requested on construction and again
 * after each successful withdraw.
 */
package com.brivalio.v.show.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.jingling.common.app.AppViewModelKt;
import com.jingling.common.bean.CaptchaVerifyBean;

import java.util.function.Consumer;

import kotlin.Unit;
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;
import unnamed.RequestHelper;
import unnamed.RequestRepository;
import unnamed.ResultCallBack;
import unnamed.SpUtils;
import unnamed.ToastUtil;

/**
 * The withdraw pages' view model: what the page shows, and the backend calls for withdrawing,
 * binding accounts and verifying. The red paper data goes to the app-wide shared LiveData.
 */
public class RedPaperViewModel extends BaseViewModel {

    /**
     * Nothing in this class writes these display values. They are exposed through the getters
     * below for other code to set and observe.
     */
    private final MutableLiveData<String> balanceLabel = new MutableLiveData<>();
    private final MutableLiveData<String> balanceValue = new MutableLiveData<>();
    private final MutableLiveData<String> balanceSubtitle = new MutableLiveData<>();
    private final MutableLiveData<String> glRuleUrl = new MutableLiveData<>();
    private final MutableLiveData<String> ybRuleUrl = new MutableLiveData<>();
    private final MutableLiveData<String> todayWithdrawTip = new MutableLiveData<>();
    private final MutableLiveData<Boolean> withdrawSwitch = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sjtxToday = new MutableLiveData<>();
    private final MutableLiveData<String> showMoneyText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> earnMode = new MutableLiveData<>();
    private final MutableLiveData<String> withdrawButtonText = new MutableLiveData<>();
    /** The WeChat payout panel: open sends the withdraw with mode 1, closed with mode 2. */
    private final MutableLiveData<Boolean> redPaperPanelVisible = new MutableLiveData<>();
    /** True when the chosen amount is at least 0.3 yuan (the WeChat option shows). */
    private final MutableLiveData<Boolean> lowBalanceVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> phoneVerified = new MutableLiveData<>();
    private final MutableLiveData<String> jumpEvent = new MutableLiveData<>();
    /** Payout channel on the yuanbao page: WeChat (default) or Alipay. */
    private final MutableLiveData<Boolean> isWechatPay = new MutableLiveData<>(true);
    /**
     * Starts true like isWechatPay, so observers get a value before anything sets it.
     */
    private final MutableLiveData<Boolean> wechatPayEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<String> userYbNum = new MutableLiveData<>();
    private final MutableLiveData<String> ybToYuanText = new MutableLiveData<>();
    /**
     * Set from the server's captcha answer by verifyCaptcha.
     */
    private final MutableLiveData<CaptchaVerifyBean> captchaVerifyResult = new MutableLiveData<>();
    /**
     * Set by requestAlipayAuthInfo to the string the backend returns.
     */
    private final MutableLiveData<String> alipayAuthInfo = new MutableLiveData<>();

    /**
     * Requests the red paper data at once, so the shared LiveData refreshes whenever a page
     * creates this view model.
     */
    public RedPaperViewModel() {
        requestRedPaperData();
    }

    private RequestRepository api() {
        return RequestHelper.getRequest(this);
    }

    /** A callback that runs [ok] on success and toasts the error. */
    private static <T> ResultCallBack<T> call(Consumer<T> ok) {
        // ResultCallBack takes Kotlin lambdas that must return Unit, so both branches return
        // Unit.INSTANCE. On error the success step never runs.
        return new ResultCallBack<>(data -> {
            ok.accept(data);
            return Unit.INSTANCE;
        }, e -> {
            ToastUtil.showToast(e.getErrorMsg());
            return Unit.INSTANCE;
        });
    }

    public void requestRedPaperData() {
        // Writes to the app-wide red paper LiveData, which ShareViewModel also exposes as
        // redPaperResult, so every withdraw page sees the same answer.
        api().getRedPaperData(call(r -> AppViewModelKt.getAppViewModel().getRedPaperData().setValue(r)));
    }

    /** A withdraw asked through the shared withdrawEvent: WeChat, with the amount as extra. */
    public void withdraw(String withdrawId, String type, String money) {
        // The argument order differs from the four-argument overload: here withdrawId comes first
        // and type second, and this call swaps them back. Mode is always "1", and money goes in as
        // the extra.
        withdraw(type, withdrawId, "1", money);
    }

    /** type "1" red paper / "2" yuanbao; mode "1" WeChat / "2" Alipay. */
    public void withdraw(String type, String withdrawId, String mode, String extra) {
        // On success the server's message is toasted and the data reloaded, so the balances
        // update. On error only the error is toasted, and nothing reloads.
        api().withdraw(type, withdrawId, mode, extra, call(r -> {
            ToastUtil.showToast(r.msg);
            requestRedPaperData();
        }));
    }

    /**
     * Forwards to the four-argument withdraw, so both names send the same request.
     */
    public void withdrawWithType(String type, String withdrawId, String mode, String extra) {
        withdraw(type, withdrawId, mode, extra);
    }

    /** Binds the account of an authorization code; the phone then counts as bound. */
    public void bindPhoneAuth(String phone, String code, String authCode, String grantType) {
        // Success sets the shared phoneBound, not this view model's phoneVerified.
        api().bindPhoneAuth(phone, code, authCode, grantType, call(r -> {
            ToastUtil.showToast("绑定成功");
            AppViewModelKt.shareViewModel().getPhoneBound().setValue(true);
        }));
    }

    /** Binds WeChat with the login's code; the next withdraw click goes on. */
    public void bindWechat(String phone, String code, String authCode, String grantType) {
        // Success records the binding in two places: the stored IS_SUCCESS_WECHAT flag and the
        // app-wide wechatBound LiveData.
        api().bindWechat(authCode, call(r -> {
            ToastUtil.showToast("微信绑定成功");
            SpUtils.putBoolean("IS_SUCCESS_WECHAT", true);
            AppViewModelKt.getAppViewModel().getWechatBound().setValue(true);
        }));
    }

    public void requestAlipayAuthInfo() {
        // The backend's answer goes straight into alipayAuthInfo. An error toasts and leaves it
        // unchanged.
        api().getAlipayAuthInfo(call(alipayAuthInfo::setValue));
    }

    public void bindAlipay(String authCode, String resultCode, String resultStatus) {
        // As in bindWechat, success sets both the stored IS_SUCCESS_ALIPAY flag and the app-wide
        // alipayBound.
        api().bindAlipay(authCode, resultCode, resultStatus, call(r -> {
            ToastUtil.showToast("支付宝绑定成功");
            SpUtils.putBoolean("IS_SUCCESS_ALIPAY", true);
            AppViewModelKt.getAppViewModel().getAlipayBound().setValue(true);
        }));
    }

    /** The server's check of a captcha token goes to captchaVerifyResult. */
    public void verifyCaptcha(String validate, String captchaId) {
        // Errors toast and leave captchaVerifyResult unchanged, so observers only hear successful
        // checks.
        api().verifyCaptcha(validate, captchaId, call(captchaVerifyResult::setValue));
    }

    /** Has the backend check the one-tap login's tokens; success marks the phone verified. */
    public void requestPhoneNumber(String token, String accessToken) {
        // Success is announced twice: on this view model's phoneVerified and on the app-wide
        // phoneVerifiedEvent, for pages that do not hold this view model.
        api().verifyPhoneNumber(token, accessToken, call(r -> {
            phoneVerified.setValue(true);
            AppViewModelKt.getAppViewModel().getPhoneVerifiedEvent().setValue(true);
        }));
    }

    /**
     * The getters return the mutable holders themselves, so callers can write display state
     * through them.
     */
    public MutableLiveData<String> getBalanceLabel() { return balanceLabel; }
    public MutableLiveData<String> getBalanceValue() { return balanceValue; }
    public MutableLiveData<String> getBalanceSubtitle() { return balanceSubtitle; }
    public MutableLiveData<String> getGlRuleUrl() { return glRuleUrl; }
    public MutableLiveData<String> getYbRuleUrl() { return ybRuleUrl; }
    public MutableLiveData<String> getTodayWithdrawTip() { return todayWithdrawTip; }
    public MutableLiveData<Boolean> getWithdrawSwitch() { return withdrawSwitch; }
    public MutableLiveData<Boolean> getSjtxToday() { return sjtxToday; }
    public MutableLiveData<String> getShowMoneyText() { return showMoneyText; }
    public MutableLiveData<Boolean> getEarnMode() { return earnMode; }
    public MutableLiveData<String> getWithdrawButtonText() { return withdrawButtonText; }
    public MutableLiveData<Boolean> getRedPaperPanelVisible() { return redPaperPanelVisible; }
    public MutableLiveData<Boolean> getLowBalanceVisible() { return lowBalanceVisible; }
    public MutableLiveData<Boolean> getPhoneVerified() { return phoneVerified; }
    public MutableLiveData<String> getJumpEvent() { return jumpEvent; }
    public MutableLiveData<Boolean> getIsWechatPay() { return isWechatPay; }
    public MutableLiveData<Boolean> getWechatPayEnabled() { return wechatPayEnabled; }
    public MutableLiveData<String> getUserYbNum() { return userYbNum; }
    public MutableLiveData<String> getYbToYuanText() { return ybToYuanText; }
    public MutableLiveData<CaptchaVerifyBean> getCaptchaVerifyResult() { return captchaVerifyResult; }
    public MutableLiveData<String> getAlipayAuthInfo() { return alipayAuthInfo; }
}
