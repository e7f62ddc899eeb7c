/*
 * Shows the withdrawal tiers of a coin balance in a three-column grid and drives one withdrawal
 * through account binding, optional verification and submission. The red paper observer fills the
 * adapter and preselects the first tier, and tier clicks overwrite the same selection fields that
 * the withdraw flow later reads. A withdraw click checks the balance and the daily count, makes
 * sure WeChat or Alipay is bound, then routes to a captcha, phone verification or a direct submit.
 * Verification and binding results come back through LiveData observers that continue the chain.
 * initData must have built captchaListener before showCaptcha runs.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.jingling.common.app.BaseApplication
import com.jingling.common.app.appViewModel
import com.jingling.common.dialog.CommonDialog
import com.jingling.common.model.videoshow.RedPaperModel
import com.jingling.mvvm.base.BaseDbFragment
import com.jingling.mvvm.ext.setupRecycler
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.Captcha.CloseType
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import com.brivalio.v.auth.yidun.YiDunLoginHelper
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.brivalio.v.show.databinding.FragmentGoldCoinBinding
import com.brivalio.v.show.viewmodel.RedPaperViewModel

import me.hgj.jetpackmvvm.ext.view.gone

import unnamed.AdHelper
import unnamed.AdParams
import unnamed.AlipayAuthHelper
import unnamed.AppConfigManager
import unnamed.EventTracker
import unnamed.LogUtil
import unnamed.SpUtils
import unnamed.ToastUtil
import unnamed.WechatLoginHelper

class GoldCoinFragment : BaseDbFragment<RedPaperViewModel, FragmentGoldCoinBinding>() {
    private val goldCoinAdapter: GoldCoinAdapter by lazy { GoldCoinAdapter() }

    private val tag = "GoldCoinFragment"

    /**
     * Converted balance from the red paper data; onWithdrawClick refuses any tier whose money is
     * above it.
     */
    private var ybToYuan = 0.0
    private var selectedId = ""
    private var selectedMoney = 0.0
    /**
     * Limits number prefetching to once per fragment instance; a forced login in checkPhoneAuth
     * skips this check and does not set it.
     */
    private var phoneAuthDone = false
    /**
     * Updated only when a non-empty tier list arrives, so an empty emission keeps the earlier
     * value.
     */
    private var captchaRequired = false

    private var captchaId = ""
    private var verifyMode = ""
    private var captchaListener: CaptchaListener? = null

    private var selectedItem: RedPaperModel.Result.LList.UserYb? = null
    /**
     * Marks that the last selected tier was under 0.3, so moving to a larger tier resets the
     * pay-method flag once.
     */
    private var lowAmount = false
    /**
     * String form of the last tier list, used to skip rebuilding the grid and resetting the
     * selection on repeated emissions; submitWithdraw clears it so the next emission reselects the
     * first tier.
     */
    private var lastYbListJson = ""
    /**
     * Starts at 0, so withdrawals are refused until red paper data supplies payNum2.
     */
    private var remainingPayCount = 0
    private var verifyPhone = false

    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    override fun layoutId(): Int = R.layout.fragment_gold_coin

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setClick(WithdrawHandler())
        mDatabind.setVm(mViewModel)

        // Registered during initView so it exists before the fragment starts; the callback
        // prefetches whether or not the permission was granted, and only warns on denial.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (!granted) ToastUtil.showLongToast("缺少该权限可能导致一键验证失败!")
            checkPhoneAuth(false, true)
        }
        // Prefetches right away only when the permission is already held; otherwise prefetching
        // waits for requestPhonePermission.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            checkPhoneAuth(false, false)
        }

        initRecyclerView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        mDatabind.rvRedPaper.setupRecycler(
            GridLayoutManager(context, 3),
            goldCoinAdapter,
            false
        )

        // Copies every selection field from the clicked tier and leaves exactly one item with
        // isSelect set.
        goldCoinAdapter.setOnItemClickListener { _, _, position ->
            val data = goldCoinAdapter.data
            selectedItem = data[position]
            selectedId = data[position].id.toString()
            selectedMoney = data[position].money
            captchaId = data[position].captchaId
            verifyMode = data[position].verifyMode
            verifyPhone = data[position].isVerifyPhone == 1
            updateWithdrawState(data[position].money)

            for (item in data) {
                item.isSelect = false
            }
            data[position].isSelect = true
            goldCoinAdapter.notifyDataSetChanged()
        }
    }

    /**
     * With forceAuth the full login starts every time; otherwise the number is prefetched at most
     * once, guarded by phoneAuthDone.
     */
    private fun checkPhoneAuth(forceAuth: Boolean, showTip: Boolean) {
        val activity = getActivity() ?: return
        when {
            forceAuth -> YiDunLoginHelper.getInstance().startLogin(activity)
            phoneAuthDone -> return
            else -> {
                YiDunLoginHelper.getInstance().prefetchNumber(activity, showTip)
                phoneAuthDone = true
            }
        }
    }

    /**
     * Shown before verifying a tier marked isBig; type 2 continues to the captcha and any other
     * type to the phone permission step.
     */
    private fun showVerifyDialog(type: Int) {
        if (isFragmentDestroy()) return
        val dialog = CommonDialog(mActivity, true)
        dialog.setCanceledOnTouchOutside(true)

        val view = View.inflate(mActivity, R.layout.dialog_withdraw_verify, null)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        val verifyBtn = view.findViewById<Button>(R.id.verify_btn)
        val closeIv = view.findViewById<ImageView>(R.id.closeIv)
        val adContainer = view.findViewById<FrameLayout>(R.id.fl_ad_container)
        if (AppConfigManager.config.isDialog_bottom_ad_switch())
            AdHelper.showBannerAd(mActivity, adContainer, AdParams(position = "安全验证弹窗底部"))
        else adContainer.gone()

        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()
        val redPaperData = appViewModel.getRedPaperData().value
        // The message comes from the shared red paper data, so it is null when no data has arrived
        // yet.
        tvMsg.text = Html.fromHtml(redPaperData?.yzsm, Html.FROM_HTML_MODE_COMPACT)

        verifyBtn.setOnClickListener {
            dialog.dismiss()
            if (type == 2) showCaptcha() else requestPhonePermission()
        }

        closeIv.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setDialogView(view)
        if (!dialog.isShowing())
            dialog.show()
    }

    /**
     * Set as the layout's click handler in initView, so layout bindings call these methods.
     */
    inner class WithdrawHandler {

        /**
         * Checks run in order: selection present, enough balance, pay count left. Only then is the
         * number prefetched and binding checked.
         */
        fun onWithdrawClick() {
            if (selectedId.isEmpty()) return
            EventTracker.getInstance().onEvent(BaseApplication.instance, "yuanbaodrawout_click")

            // For example, a tier of 1.0 against a balance of 0.5 stops here with a toast.
            if (selectedMoney > ybToYuan) {
                ToastUtil.showToast("元宝不足")
                return
            }

            if (remainingPayCount <= 0) {
                ToastUtil.showToast("今日付款次数超过限制，请明日再来！")
                return
            }

            YiDunLoginHelper.getInstance().prefetchNumber(mActivity, false)

            // Either the stored flag or the shared bound state counts as bound; if neither is set,
            // this click only starts WeChat login and does not reach runWithdrawFlow.
            if (mViewModel.getIsWechatPay().value == true) {
                if (!SpUtils.getBoolean("IS_SUCCESS_WECHAT")&&appViewModel.getWechatBound().value != true) {
                    WechatLoginHelper.getInstance().login(getActivity())
                } else {
                    runWithdrawFlow()
                }
            } else {
                // An unbound Alipay account goes through requestAlipayAuthInfo, then the
                // getAlipayAuthInfo observer, AlipayAuthHelper and the getAlipayAuthResult
                // observer that calls bindAlipay.
                if (!SpUtils.getBoolean("IS_SUCCESS_ALIPAY")&&appViewModel.getAlipayBound().value != true) {
                    mViewModel.requestAlipayAuthInfo()
                } else {
                    runWithdrawFlow()
                }
            }
        }


        /**
         * Sets the pay-method flag that submitWithdraw maps to type 2 when false and type 1 when
         * true.
         */
        fun disableWithdraw() = mViewModel.getIsWechatPay().setValue(false)
        fun enableWithdraw() = mViewModel.getIsWechatPay().setValue(true)
    }

    /**
     * Example: choosing 0.2 turns the WeChat flag off and disables it. Then choosing 0.5
     * re-enables it but keeps the flag false because lowAmount was set. Choosing 1.0 after that
     * leaves the flag as it is.
     */
    private fun updateWithdrawState(money: Double) {
        if (money < 0.3) {
            mViewModel.getIsWechatPay().value = false
            mViewModel.getWechatPayEnabled().value = false
            lowAmount = true
        } else {
            if (lowAmount) mViewModel.getIsWechatPay().value = false
            mViewModel.getWechatPayEnabled().value = true
            lowAmount = false
        }
    }


    /**
     * With the captcha switch on, an isBig tier shows dialog type 2 and others go straight to the
     * captcha. Otherwise, when phone verification is needed, an isBig tier shows dialog type 1 and
     * others request the permission. With neither, the withdrawal is submitted at once.
     */
    private fun runWithdrawFlow() {
        if (captchaRequired) {
            if (selectedItem?.isBig == true) showVerifyDialog(2) else showCaptcha()
        } else {
            if (verifyPhone) {
                if (selectedItem?.isBig == true) showVerifyDialog(1) else requestPhonePermission()
            } else {
                submitWithdraw()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        super.createObserver()

        // A passed captcha still needs phone verification when the selected tier asks for it;
        // otherwise it submits.
        mViewModel.getCaptchaVerifyResult().observe(viewLifecycleOwner) {
            if (it.result == true) {
                if (verifyPhone) {
                    requestPhonePermission()
                } else {
                    submitWithdraw()
                }
            } else {
                ToastUtil.showToast("验证失败")
            }
        }


        appViewModel.getRedPaperData()
            .observeInFragment(this) { redPaperModel ->
                if (isFragmentDestroy()) return@observeInFragment
                // An empty tier list is ignored completely, so balance, count and selection keep
                // their old values.
                if (redPaperModel.lList.userYbList.isNotEmpty()) {
                    captchaRequired = redPaperModel.isVerifyCaptcha
                    mViewModel.getUserYbNum().value = redPaperModel.userYbNum
                    mViewModel.getYbToYuanText().value = "≈" + redPaperModel.ybToYuan + "元"
                    mViewModel.getYbRuleUrl().value = redPaperModel.ybGuiZeUrl
                    ybToYuan = redPaperModel.ybToYuan.toDouble()
                    remainingPayCount = redPaperModel.payNum2
                    // The list's toString is the change key, so only a different list resets the
                    // selection to the first tier.
                    if (lastYbListJson != redPaperModel.lList.userYbList.toString()) {
                        lastYbListJson = redPaperModel.lList.userYbList.toString()

                        goldCoinAdapter.setList(redPaperModel.lList.userYbList)
                        val data = goldCoinAdapter.data
                        // Index 0 exists because the list was checked to be non-empty above.
                        data[0].isSelect = true
                        goldCoinAdapter.notifyDataSetChanged()
                        selectedItem = redPaperModel.lList.userYbList[0]
                        selectedId = redPaperModel.lList.userYbList[0].id.toString()
                        selectedMoney = redPaperModel.lList.userYbList[0].money
                        captchaId = redPaperModel.lList.userYbList[0].captchaId
                        verifyMode = redPaperModel.lList.userYbList[0].verifyMode
                        verifyPhone = redPaperModel.lList.userYbList[0].isVerifyPhone == 1
                        updateWithdrawState(redPaperModel.lList.userYbList[0].money)
                    }
                }
            }

        // The WeChat login result delivers an auth code that is bound as an authorization_code
        // grant.
        appViewModel.getWechatAuthCode().observeInFragment(
            this
        ) {
            if (isFragmentDestroy()) return@observeInFragment
            mViewModel.bindWechat("", "", it, "authorization_code")
        }

        mViewModel.getAlipayAuthInfo().observe(viewLifecycleOwner)
        {
            if (isFragmentDestroy()) return@observe
            AlipayAuthHelper.getInstance().auth(it, getActivity())
        }


        // Completes the Alipay path started by requestAlipayAuthInfo by binding the returned auth
        // result.
        appViewModel.getAlipayAuthResult().observeInFragment(
            this
        ) {
            if (isFragmentDestroy()) return@observeInFragment
            mViewModel.bindAlipay(it.getAuthCode(), it.getResultCode(), it.getResultStatus())
        }


        // Exchanges the one-tap login tokens for the phone number through the view model.
        appViewModel.getYiDunAuthResult().observeInFragment(
            this
        ) {
            if (isFragmentDestroy()) return@observeInFragment
            mViewModel.requestPhoneNumber(it.token, it.accessToken)

        }

        // Submits only while the IS_RED_PAPER_WITH_DRAW flag is false, which
        // requestPhonePermission sets just before verifying.
        appViewModel.getPhoneVerifiedEvent().observeInFragment(this) {
            if (!SpUtils.getBoolean("IS_RED_PAPER_WITH_DRAW"))
                submitWithdraw()
        }
    }

    /**
     * The captcha uses MODE_CAPTCHA only when verifyMode is exactly that string; every other
     * value, empty included, uses the no-sense mode. The result arrives through the onValidate
     * callback of captchaListener.
     */
    private fun showCaptcha() {
        val config =
            CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .size("small")
                .mode(
                    if (verifyMode == "MODE_CAPTCHA") CaptchaConfiguration.ModeType.MODE_CAPTCHA
                    else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE,
                )
                .listener(captchaListener)
                .timeout(10000)
                .debug(BaseApplication.instance.isDebug())
                .build(mActivity)

        Captcha.getInstance().init(config).validate()
    }

    /**
     * A true pay-method flag sends type 1 and anything else, null included, sends type 2.
     */
    private fun submitWithdraw() {
        val type = if (mViewModel.getIsWechatPay().value == true) 1 else 2
        mViewModel.withdraw(
            "2",
            selectedId,
            type.toString(),
            ""
        )
        lastYbListJson = ""
    }

    private fun requestPhonePermission() {
        val activity = getActivity() ?: return
        // Clears the flag so the phone-verified observer will submit after this verification.
        SpUtils.putBoolean("IS_RED_PAPER_WITH_DRAW",false)
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            checkPhoneAuth(true, true)
        } else {
            permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        }
    }

    /**
     * The listener is built only once; onValidate sends the token to verifyCaptcha even when it is
     * empty, and the server's answer returns through getCaptchaVerifyResult.
     */
    override fun initData() {
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {
                override fun onClose(closeType: CloseType) {
                    when (closeType) {
                        CloseType.USER_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose 用户关闭验证码 ")
                        CloseType.VERIFY_SUCCESS_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                        CloseType.TIP_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose loading关闭")
                        else -> {}
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LogUtil.d(tag, "YiDunVerify code = $code msg = $msg")
                }

                override fun onReady() {
                    LogUtil.d(tag, "YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, msg: String) {
                    LogUtil.d(tag, "YiDunVerify result = $result validate = $validate msg = $msg")
                    mViewModel.verifyCaptcha(validate, captchaId)
                    if (!TextUtils.isEmpty(validate)) {
                        LogUtil.d(tag, "YiDunVerify 验证成功 ")
                    } else {
                        LogUtil.d(tag, "YiDunVerify 验证失败 ")
                        ToastUtil.showToast("验证失败")
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
