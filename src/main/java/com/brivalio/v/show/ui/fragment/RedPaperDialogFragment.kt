/*
 * Shows the withdrawable amounts of one page, the red paper list when pageType is 1 and the gold
 * ingot list otherwise, and drives a withdrawal of the chosen amount. Data arrives from the shared
 * ViewModel's redPaperResult and is applied by updateRedPaperData, which fills the adapter,
 * restores the selected position and copies that item's fields into this fragment's state; item
 * clicks overwrite the same state. The withdraw click checks earn mode, then the video-count gate,
 * then panel and phone state, and doWithdraw picks captcha, phone verification or a direct submit.
 * initView must run first, since it registers the EventBus subscriber and the permission launcher
 * that later steps use.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.jingling.common.app.AppEventKeys
import com.jingling.common.app.shareViewModel
import com.jingling.common.dialog.CommonDialog
import com.jingling.common.event.RewardEvent
import com.jingling.common.event.RewardEventType
import com.jingling.common.model.videoshow.RedPaperModel
import com.jingling.mvvm.base.BaseDbFragment
import com.jingling.mvvm.ext.setupRecycler
import com.lxj.xpopup.XPopup
import com.brivalio.v.auth.yidun.YiDunLoginHelper
import com.brivalio.v.auth.yidun.CaptchaCallback
import com.brivalio.v.auth.yidun.JlAuth
import com.brivalio.v.auth.yidun.PhoneAuthListener
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.brivalio.v.show.adapter.RedPaperAdapter
import com.brivalio.v.show.databinding.FragmentRedPaperDialogBinding
import com.brivalio.v.show.ui.dialog.AddWithDrawNumDialog
import com.brivalio.v.show.viewmodel.RedPaperViewModel

import me.hgj.jetpackmvvm.ext.view.gone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdHelper
import unnamed.AdParams
import unnamed.EventTracker
import unnamed.AppConfigManager
import unnamed.Router
import unnamed.SpUtils
import unnamed.ToastUtil
import unnamed.WithdrawNavigator

/**
 * Every withdrawal step reads the selection fields below, so they must describe the item currently
 * marked select in the adapter.
 */
class RedPaperDialogFragment : BaseDbFragment<RedPaperViewModel, FragmentRedPaperDialogBinding>() {

    companion object {
        /**
         * initView reads the "TYPE" key back into pageType.
         */
        fun newInstance(type: Int): RedPaperDialogFragment {
            return RedPaperDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("TYPE", type)
                }
            }
        }
    }

    private val TAG = "RedPaperDialogFragment"

    /**
     * Kept across data reloads: updateRedPaperData reselects this position when it still fits the
     * new list and falls back to 0 otherwise.
     */
    private var selectedIndex = 0
    private var pageType = 1
    /**
     * Compared against goldToYuanRate: when selectedMoney is larger the page is in earn mode, e.g.
     * a rate of 1.5 and a selected 2.0 give the "立即赚钱" button and a click that starts no
     * withdrawal.
     */
    private var selectedMoney = 0.0
    private var goldToYuanRate = 0.0
    private var withdrawId = ""
    private var withdrawType: String? = null
    /**
     * The video gate uses integer division: 2 watched of 3 needed gives 0 and blocks, 3 of 3 gives
     * 1 and passes, and a needVideoCount of 0 skips the gate.
     */
    private var dayVideoCount = 0
    private var needVideoCount = 0
    private var needVerifyPhone = false
    private var explText: String? = null
    private var verifyCaptcha = false
    private var captchaId = ""
    private var verifyMode = ""
    /**
     * Remembers that the last amount was below 0.3, so the next amount at or above it still hides
     * the panel once.
     */
    private var lowBalance = false
    private var withDrawNumDialog: AddWithDrawNumDialog? = null
    private var result: RedPaperModel.Result? = null

    private val redPaperAdapter = RedPaperAdapter()
    private val goldCoinAdapter = GoldCoinAdapter()

    /**
     * Assigned in initView; requestReadPhoneState launches it, so it must not run before initView.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private var selectedYb: RedPaperModel.Result.LList.UserYb? = null
    private var selectedGold: RedPaperModel.Result.LList.UserGold? = null

    /**
     * Lets only the first data load set the balance state; later loads keep the state left by item
     * clicks.
     */
    private var isFirstLoad = true

    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        super.createObserver()
        /**
         * 重置选中事件
         */
        shareViewModel().resetSelectionEvent.observeInFragment(this) {
            resetSelection()
        }

        /**
         * 充值成功事件
         */
        shareViewModel().depositSuccess.observeInFragment(this) { result ->
            shareViewModel().resetSelectionEvent.value = true
        }

        /**
         * 绑定回调
         */
        shareViewModel().bindResult.observeInFragment(this) { data ->
            val authCode = data.split("-")[0]
            val type = data.split("-")[1]
            val pushType = pageType.toString()
            Log.e("tester", "绑定回调:$data")
            if (pushType == type) {
                if (!isFragmentDestroy()) {
                    mViewModel.bindPhoneAuth("", "", authCode, "authorization_code")
                }
            }
        }

        // The ViewModel emits routes here and the fragment navigates only while it is not
        // destroyed.
        mViewModel.jumpEvent.observe(viewLifecycleOwner) { route ->
            if (!isFragmentDestroy()) {
                Router.navigate(route)
            }
        }


        /**
         * 申请提现
         */
        shareViewModel().withdrawEvent.observeInFragment(this) {
            // Like bindResult, only the page of the event's type withdraws.
            if (!isFragmentDestroy() && it.type == pageType.toString()) {
                mViewModel.withdraw(it.withdrawId, it.type, it.money)
            }
        }

        shareViewModel().redPaperResult.observeInFragment(this) {
            if (!isFragmentDestroy()) {
                result = it
                result?.let { dataResult ->
                    try {
                        updateRedPaperData(dataResult)
                    } catch (e: Exception) {

                    }
                }
            }
        }

        // A completed phone verification resumes the withdrawal flow. One already done before this
        // view existed is not a new one, so a rebuilt view does not withdraw again.
        val verifiedBefore = mViewModel.phoneVerified.value
        mViewModel.phoneVerified.observe(viewLifecycleOwner) {
            if (it && verifiedBefore != true) {
                doWithdraw()
            }
        }
    }

    /**
     * Fills the page from a result that is already held, without waiting for the next
     * redPaperResult emission.
     */
    override fun initData() {
        // 僅讀取共享 ViewModel 的結果
        result = shareViewModel().redPaperResult.value
        result?.let { dataResult ->
            updateRedPaperData(dataResult)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mDatabind.click = ActionHandler()
        mDatabind.vm = mViewModel
        // With no arguments pageType stays 1; a Bundle without "TYPE" gives 0, which selects the
        // gold list.
        val type = arguments?.getInt("TYPE")
        if (type != null) {
            pageType = type
        }
        // Both lists use the same RecyclerView, rvRedPaper, so only one is set up per page.
        if (pageType == 1) {
            initRedPaperList()
            mViewModel.balanceLabel.value = "红包余额(元)"
        } else {
            initGoldCoinList()
            mViewModel.balanceLabel.value = "金元宝余额(个)"
        }

        // 注册权限申请请求
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (!isGranted) {
                    ToastUtil.showToast("缺少该权限可能导致一键验证失败!")
                }
                verifyPhoneAuth(false, true)
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateRedPaperData(result: RedPaperModel.Result) {
        if (pageType == 1) {
            verifyCaptcha = result.isVerifyCaptcha
            mViewModel.balanceValue.value = result.goldToYuan
            goldToYuanRate = result.goldToYuan.toDouble()
            mViewModel.balanceSubtitle.value = "≈${result.userGoldNum}个"
            mViewModel.glRuleUrl.value = result.glGuiZeUrl
            mViewModel.todayWithdrawTip.value = "今日已有${result.tiXianTaDayNum}人提现"
            mViewModel.withdrawSwitch.value = result.sjtxSwitch
            // Once sjtxToday is true, backend data no longer sets it back here.
            if (mViewModel.sjtxToday.value != true) {
                // 尚未为 true 时用后端值更新
                mViewModel.sjtxToday.value = result.sjtxToday
            }
            //红包可提现
            val userGoldList = result.lList.userGoldList
            // An empty list returns after the balance fields above are updated but before the
            // selection fields change, so they keep their old values.
            if (userGoldList.isEmpty()) return
            val paperAdapter = getRedPaperAdapter()
            paperAdapter.setList(userGoldList)
            // 先把所有重置
            for (i in userGoldList.indices) userGoldList[i].select = false
            // 再把目标设为 true
            val targetIndex = if (getSelectedIndex() < paperAdapter.data.size) getSelectedIndex() else 0
            paperAdapter.data[targetIndex].select = true
            paperAdapter.notifyDataSetChanged()
            val gold = userGoldList[targetIndex]
            withdrawId = gold.withdrawId
            selectedMoney = gold.money
            mViewModel.showMoneyText.value = gold.showMoney
            needVerifyPhone = gold.isVerifyPhone == 1
            captchaId = gold.captchaId
            verifyMode = gold.verifyMode
            dayVideoCount = gold.dayVideo
            needVideoCount = gold.needVideo

            // 更新提现按钮（赚钱模式）
            updateWithdrawButton()

            if (isFirstLoad) {
                isFirstLoad = false
                // This branch takes the first item's money, while the gold branch takes the money
                // of the restored item.
                updateBalanceState(result.lList.userGoldList[0].money)
            }
        } else {
            //金元宝可提现
            val lList = result.lList.userYbList.ifEmpty { return }
            verifyCaptcha = result.isVerifyCaptcha
            mViewModel.balanceValue.value = result.userYbNum
            mViewModel.balanceSubtitle.value = "≈${result.ybToYuan}元"
            mViewModel.ybRuleUrl.value = result.ybGuiZeUrl
            goldToYuanRate = result.ybToYuan.toDouble()
            val goldAdapter = getGoldCoinAdapter()
            goldAdapter.setList(lList)
            // 先把所有重置
            for (i in lList.indices) lList[i].select = false
            // 再把目标设为 true
            val targetIndex = if (getSelectedIndex() < goldAdapter.data.size) getSelectedIndex() else 0
            goldAdapter.data[targetIndex].select = true
            goldAdapter.notifyDataSetChanged()
            selectedYb = lList[targetIndex]
            withdrawId = selectedYb?.id.toString()
            selectedMoney = selectedYb?.money ?: 0.0
            captchaId = selectedYb?.captchaId ?: ""
            verifyMode = selectedYb?.verifyMode ?: ""
            needVerifyPhone = selectedYb?.isVerifyPhone == 1

            // 更新提现按钮（赚钱模式）
            updateWithdrawButton()

            if (isFirstLoad) {
                isFirstLoad = false
                updateBalanceState(selectedYb?.money ?: 0.0)
            }
        }
    }

    private fun getGoldCoinAdapter(): GoldCoinAdapter = goldCoinAdapter
    private fun getRedPaperAdapter(): RedPaperAdapter = redPaperAdapter

    /**
     * Does the same work as initData, but prints and swallows any exception.
     */
    fun reloadData() {
        try {
            // 從共享 ViewModel 讀取最新結果
            result = shareViewModel().redPaperResult.value
            result?.let { updateRedPaperData(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    inner class ActionHandler {
        /**
         * The checks run in order: a missing withdrawId, earn mode, the video gate, and then the
         * panel state, which chooses between doWithdraw, the withdraw page and a data reload.
         */
        fun onWithdrawClick() {
            if (TextUtils.isEmpty(withdrawId)) {
                ToastUtil.showToast("数据错误")
                return
            }
            EventTracker.getInstance().onEvent(AppEventKeys.PAGE_DRAW_OUT, "yuanbaodrawout_click")

            // 赚钱模式
            if (selectedMoney > goldToYuanRate) {
                shareViewModel().pendingWithdrawId.value = withdrawId
                shareViewModel().resetSelectionEvent.value = true
                shareViewModel().withdrawPageType.value = pageType
                return
            }

            // If too few videos were watched, a dialog shows the counts; onDpRewardEvent updates
            // it while it is open.
            if (needVideoCount != 0 && (dayVideoCount / needVideoCount) < 1) {
                activity?.let {
                    val numDialog = AddWithDrawNumDialog(it, dayVideoCount, needVideoCount)
                    withDrawNumDialog = numDialog
                    val builder = XPopup.Builder(it)
                    builder.dismissOnTouchOutside(true)
                    builder.asCustom(numDialog)
                    numDialog.show()
                }
                return
            }
            // The number prefetch starts before the path is chosen, whichever path follows.
            YiDunLoginHelper.getInstance().prefetchNumber(mActivity, false)
            val isRightPanel = mViewModel.redPaperPanelVisible.value == true
            // With the panel visible, a bound or verified phone withdraws at once and anything
            // else opens the withdraw page for this pageType.
            if (isRightPanel) {
                if (shareViewModel().phoneBound.value == true ||
                    mViewModel.phoneVerified.value == true
                ) {
                    doWithdraw()
                } else {
                    WithdrawNavigator.getInstance().openWithdrawPage(activity, pageType)
                }
            } else {
                // With the panel hidden, the shared needStartWithdraw flag chooses between
                // withdrawing and asking for fresh data.
                val needStartWithdraw = shareViewModel().needStartWithdraw.value == true
                if (needStartWithdraw) {
                    doWithdraw()
                } else {
                    mViewModel.requestRedPaperData()
                }
            }
        }

        fun showRedPaperPanel() {
            mViewModel.redPaperPanelVisible.value = true
        }

        fun hideRedPaperPanel() {
            mViewModel.redPaperPanelVisible.value = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDpRewardEvent(event: RewardEvent) {
        if (!isFragmentDestroy()) {
            if (mViewModel != null && event.type == 16000) {
                if (event.eventType == RewardEventType.WITHDRAW) {
                    dayVideoCount += 1
                    withDrawNumDialog?.updateCount(dayVideoCount, needVideoCount)
                }
            }
        }
    }

    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initRedPaperList() {
        val recyclerView = mDatabind.rvRedPaper
        recyclerView.setupRecycler(GridLayoutManager(context, 3), getRedPaperAdapter(), false)
        getRedPaperAdapter().setOnItemClickListener { adapter, view, position ->
            val items = adapter.data as List<RedPaperModel.Result.LList.UserGold>
            setSelectedIndex(position)
            this.selectedGold = items[position]
            this.withdrawId = items[position].withdrawId
            this.withdrawType = items[position].type
            this.selectedMoney = items[position].money
            mViewModel.showMoneyText.value = items[position].showMoney
            this.explText = items[position].explText
            this.needVerifyPhone = items[position].isVerifyPhone == 1
            this.captchaId = items[position].captchaId
            this.verifyMode = items[position].verifyMode
            // The local count only rises on a click: a count of 5 raised by reward events stays 5
            // when the item reports 3.
            if (dayVideoCount <= items[position].dayVideo) {
                dayVideoCount = items[position].dayVideo
            }
            this.needVideoCount = items[position].needVideo

            // 更新提现按钮（赚钱模式）
            updateWithdrawButton()

            updateBalanceState(items[position].money)
            val size = items.size
            for (index in 0 until size) {
                items[index].select = false
            }
            items[position].select = true
            getRedPaperAdapter().notifyDataSetChanged()
        }
    }
    //金元宝
    @SuppressLint("NotifyDataSetChanged")
    private fun initGoldCoinList() {
        val recyclerView = mDatabind.rvRedPaper
        recyclerView.setupRecycler(GridLayoutManager(context, 3), getGoldCoinAdapter(), false)
        getGoldCoinAdapter().setOnItemClickListener { adapter, view, position ->
            val items = adapter.data as List<RedPaperModel.Result.LList.UserYb>
            setSelectedIndex(position)
            selectedYb = items[position]
            this.withdrawId = items[position].id.toString()
            this.selectedMoney = items[position].money
            this.captchaId = items[position].captchaId
            this.verifyMode = items[position].verifyMode
            this.needVerifyPhone = items[position].isVerifyPhone == 1

            // 更新提现按钮（赚钱模式）
            updateWithdrawButton()

            updateBalanceState(items[position].money)
            val size = items.size
            for (index in 0 until size) {
                items[index].select = false
            }
            items[position].select = true
            getGoldCoinAdapter().notifyDataSetChanged()
        }
    }

    /**
     * Changes only the field; the list and labels chosen in initView are not rebuilt.
     */
    fun setPageType(type: Int) {
        pageType = type
    }


    /**
     * needCaptcha comes from isBig on selectedGold or selectedYb. selectedGold is set only by an
     * item click, so on page 1 it is false until an item is clicked. Captcha takes precedence over
     * phone verification, and the explanation dialog shows first when needCaptcha is true.
     */
    private fun doWithdraw() {
        val needCaptcha = if (pageType == 1) {
            val gold = selectedGold
            gold != null && gold.isBig
        } else {
            val yb = selectedYb
            yb != null && yb.isBig
        }

        if (verifyCaptcha) {
            if (needCaptcha) {
                showVerifyDialog(2)
            } else {
                startCaptchaVerify()
            }
        } else if (needVerifyPhone) {
            if (needCaptcha) {
                showVerifyDialog(1)
            } else {
                requestReadPhoneState()
            }
        } else {
            submitWithdraw()
        }
    }

    /**
     * With READ_PHONE_STATE granted, verification starts at once; otherwise the launcher asks
     * first, and its callback verifies in either case.
     */
    private fun requestReadPhoneState() {
        activity?.let {
            SpUtils.putBoolean("IS_RED_PAPER_WITH_DRAW", false)
            val permission = ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.READ_PHONE_STATE
            )
            if (permission == PackageManager.PERMISSION_GRANTED) {
                verifyPhoneAuth(true, true)
            } else {
                permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            }
        }
    }

    /**
     * The two flags are only logged; success submits the withdrawal unless the fragment is
     * destroyed.
     */
    private fun verifyPhoneAuth(before: Boolean, needVerify: Boolean) {
        Log.d(TAG, "verifyPhoneAuth() called with: show = $before, isInit = $needVerify")
        activity?.let {
            JlAuth.getInstance().verifyPhone(it, object : PhoneAuthListener {
                override fun onFail() {
                    ToastUtil.showToast("验证失败")
                }

                override fun onSuccess() {
                    if (isFragmentDestroy()) return
                    submitWithdraw()
                }
            })
        }
    }

    /**
     * Type 2 leads to the captcha and any other type to phone verification, after the dialog
     * closes.
     */
    private fun showVerifyDialog(type: Int) {
        if (isFragmentDestroy()) return
        val dialog = CommonDialog(mActivity, true)
        dialog.setCanceledOnTouchOutside(true)
        val withdrawDialog = View.inflate(mActivity, R.layout.dialog_withdraw_verify, null)
        val tvMsg = withdrawDialog.findViewById<TextView>(R.id.tv_msg)
        val verifyBtn = withdrawDialog.findViewById<Button>(R.id.verify_btn)
        val closeIv = withdrawDialog.findViewById<ImageView>(R.id.closeIv)
        val flAdContainer = withdrawDialog.findViewById<FrameLayout>(R.id.fl_ad_container)
        if (AppConfigManager.config.isDialog_bottom_ad_switch()) {
            AdHelper.showBannerAd(
                mActivity, flAdContainer,
                AdParams(position = "安全验证弹窗底部")
            )
        } else {
            flAdContainer.gone()
        }
        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()
        // From API 24 the text is parsed as compact HTML; older versions show the raw string.
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(result?.yzsm, Html.FROM_HTML_MODE_COMPACT)
        } else {
            result?.yzsm
        }
        tvMsg.text = text
        verifyBtn.setOnClickListener { view: View ->
            dialog.dismiss()
            if (type == 2) {
                startCaptchaVerify()
            } else {
                requestReadPhoneState()
            }
        }
        closeIv.setOnClickListener { view: View ->
            dialog.dismiss()
        }
        dialog.setDialogView(withdrawDialog)
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * A passed captcha still leads to phone verification when needVerifyPhone is set, so both
     * checks can chain before submitWithdraw.
     */
    private fun startCaptchaVerify() {
        JlAuth.getInstance().verifyCaptcha(requireContext(), verifyMode, captchaId,
            object : CaptchaCallback {
                override fun onSuccess() {
                    if (isFragmentDestroy()) return
                    if (needVerifyPhone) {
                        requestReadPhoneState()
                    } else {
                        submitWithdraw()
                    }
                }

                override fun onFail() {
                    ToastUtil.showToast("验证失败")
                }
            })
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun getPageType(): Int = pageType

    @SuppressLint("NotifyDataSetChanged")
    private fun resetSelection() {
        for (i in getRedPaperAdapter().data.indices) {
            getRedPaperAdapter().data[i]?.select = false
        }
        for (i in getGoldCoinAdapter().data.indices) {
            getGoldCoinAdapter().data[i]?.select = false
        }
        getRedPaperAdapter().notifyDataSetChanged()
        getGoldCoinAdapter().notifyDataSetChanged()
    }

    /**
     * 更新余额/提现状态显示
     */
    private fun updateBalanceState(money: Double) {
        // E.g. 0.2 hides the panel, sets lowBalanceVisible false and lowBalance true; 0.5 then
        // hides the panel again and clears the flag; a later 1.0 leaves the panel as it is.
        if (money < 0.3) {
            // 提现金额低于0.3元
            mViewModel.redPaperPanelVisible.value = false
            mViewModel.lowBalanceVisible.value = false
            lowBalance = true
        } else {
            if (lowBalance) {
                mViewModel.redPaperPanelVisible.value = false
            }
            mViewModel.lowBalanceVisible.value = true
            lowBalance = false
        }
    }

    /**
     * 更新提现按钮 - 赚钱模式切换
     * 提现金额大于兑换比例时显示"立即赚钱"文案
     */
    private fun updateWithdrawButton() {
        // Uses the same comparison as onWithdrawClick, so the button text matches what a click
        // will do.
        if (selectedMoney > goldToYuanRate) {
            mViewModel.earnMode.value = true
            mViewModel.withdrawButtonText.value = "立即赚钱"
        } else {
            mViewModel.earnMode.value = false
            mViewModel.withdrawButtonText.value = "去提现"
        }
    }

    /**
     * 执行提现请求
     */
    private fun submitWithdraw() {
        // The mode sent is 1 when the panel is visible and 2 otherwise.
        val isRightPanel = mViewModel.redPaperPanelVisible.value == true
        val mode = if (isRightPanel) 1 else 2
        mViewModel.withdrawWithType(pageType.toString(), withdrawId, mode.toString(), "")
    }
}
