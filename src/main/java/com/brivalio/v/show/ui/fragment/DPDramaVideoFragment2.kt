/*
 * Shows the short-drama home screen: a two-column feed with a watch-history header, the balance
 * and sign-in entry, and a pull-to-refresh layout that pages through the view model. The view
 * model pushes data back through LiveData observers, and those observers update the grid, the
 * header and the balance. The observers also drive goHomeFlow, a startup chain of one-shot stages:
 * startup ad, RTA request, home refresh event, sign-in request and new-user auto jump. Each stage
 * sets its flag and returns, and later stages run when observers or ad and dialog callbacks call
 * goHomeFlow again. The chain starts only after homeBean has arrived, either from its observer
 * when no splash is showing or from a PageEvent. Returning from a detail or history screen is
 * counted, and an ad flow is shown once every configured number of returns.
 */
package com.brivalio.v.show.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jingling.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.jingling.common.app.AppKT
import com.jingling.common.app.AppStatus
import com.jingling.common.app.appState
import com.jingling.common.bean.NewerSevenSignInBean
import com.jingling.common.bean.drama.DramaHomeBean
import com.jingling.common.event.HomeRefreshEvent
import com.jingling.common.event.PageEvent
import com.jingling.common.event.RewardEvent
import com.jingling.common.event.RewardEventType
import com.jingling.common.helper.TabHelper
import com.jingling.common.webview.WebViewActivity
import com.jingling.mvvm.base.BaseDbFragment
import com.jingling.mvvm.ui.BaseReplaceFragmentActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.databinding.AddMoneyAnimBinding
import com.brivalio.v.show.databinding.FragmentDpdramaVideo2Binding
import com.brivalio.v.show.model.DPDramaModel
import com.brivalio.v.show.signin.SignInHelper
import com.brivalio.v.show.ui.dialog.TargetWithdrawDialog
import com.brivalio.v.show.ui.dialog.WithdrawSuccessDialog
import com.brivalio.v.show.ui.view.DramaHistoryRecycerView
import com.brivalio.v.show.viewmodel.DPDramaViewModel2
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import me.hgj.jetpackmvvm.util.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCallback
import unnamed.AdFlowHelper
import unnamed.AdPlayer
import unnamed.AdShowCallback
import unnamed.AppConfigManager
import unnamed.GoldCalculator
import unnamed.DPInitEvent
import unnamed.DelayedRunner
import unnamed.DelayedTask
import unnamed.EventTracker
import unnamed.GoldFlyAnim
import unnamed.LogUtil
import unnamed.LoginUtil
import unnamed.RewardAdRequest
import unnamed.SpUtils
import unnamed.ToastUtil

/**
 * Implements OnRefreshLoadMoreListener so that refreshLayout calls onRefresh and onLoadMore on
 * this fragment directly.
 */
class DPDramaVideoFragment2 : BaseDbFragment<DPDramaViewModel2, FragmentDpdramaVideo2Binding>(),
    OnRefreshLoadMoreListener {


    // 历史View
    private var lastWatchLayout: ViewGroup? = null
    /**
     * Set only inside ensureHeaderView and null before that, so handleHistoryUpdate reaches it
     * through safe calls.
     */
    private var historyView: DramaHistoryRecycerView? = null
    /**
     * Non-null after the first inflation, which stops a second header from being added to the
     * adapter.
     */
    private var headerView: View? = null

    /**
     * Registered in initView and shared by the detail and history screens, so a return from either
     * one runs onBackFromDetail.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Assigned in initView before rvDrama takes it as its layout manager.
     */
    private lateinit var gridLm: GridLayoutManager

    /**
     * Created on first access; the same instance backs the grid, the span lookup, the item
     * decoration and the header.
     */
    private val dpDramaVideoAdapter by lazy { DPDramaVideoAdapter(activity) }

    // 首页数据
    private var homePageBean: DramaHomeBean? = null
    /**
     * Lets the sign-in stage of goHomeFlow run at most once per fragment instance.
     */
    private var hasShownSign = false

    /**
     * Becomes true the first time goHomeFlow gets past the startup-ad check, so the ad stage can
     * run at most once.
     */
    private var homeFlowStarted = false
    /**
     * One-shot guard for posting HomeRefreshEvent inside goHomeFlow.
     */
    private var isHomeEventPosted = false

    /**
     * One-shot guard for the new-user auto jump.
     */
    private var isAutoJump = false

    /**
     * Makes sure goHomeFlow(1) is started once only, whether the homeBean observer or initEvent
     * gets there first.
     */
    private var isFirstEnterAndShow = false

    /**
     * One-shot guard for the RTA request stage.
     */
    private var isRtaRequested = false

    // 上次使用的返回剧场频率
    private var backFrequency = 0

    /**
     * Built lazily in pulseView and reused on later pulses.
     */
    private var scaleAnimation: ScaleAnimation? = null

    /**
     * Set when the sign-in bean is null or the sign-in dialog reports state 3; cleared by a click
     * on the sign-in entry.
     */
    private var isPendingSign = false

    /**
     * Registered with this fragment in initView and used by goSignIn to show the sign-in dialog.
     */
    private var signInHelper: SignInHelper? = null


    @SuppressLint("SetTextI18n")
    override fun createObserver() {

        mViewModel.dramaList.observe(viewLifecycleOwner) { dramas ->
            handleHistoryUpdate(dramas)
        }

        // A load-more success appends the page. A refresh success replaces the list and enables
        // load-more only when hasMore is true. A failed load-more ends with finishLoadMore(false).
        // finishRefresh runs on every emission, load-more included.
        mViewModel.dramaPageState.observe(viewLifecycleOwner) { state ->
            if (state?.isSuccess == true) {
                if (state.isLoadMore) {
                    dpDramaVideoAdapter.addData(state.list)
                    mDatabind.refreshLayout.finishLoadMore()
                } else {
                    mDatabind.refreshLayout.setEnableLoadMore(state.hasMore)
                    dpDramaVideoAdapter.setList(state.list)
                }
            } else if (state?.isLoadMore == true) {
                mDatabind.refreshLayout.finishLoadMore(false)
            }
            mDatabind.refreshLayout.finishRefresh()
        }

        // Only failure has a visible effect; success is ignored here.
        mViewModel.sdkInit.observe(viewLifecycleOwner) { success ->
            if (!success) {
                ToastUtil.showToast("sdk初始化失败了")
            }
        }

        mViewModel.homeBean.observe(viewLifecycleOwner) {
            if (isFragmentDestroy || it == null) return@observe
            homePageBean = it
            setupHomeData(it)
            Log.e("SplashView", "isSplashShow:${AppStatus.DRAMA_PAGE.isSplashShow()}")
            // While the splash is still showing, the chain waits for initEvent, which starts it
            // once homePageBean is set.
            if (!AppStatus.DRAMA_PAGE.isSplashShow() && !isFirstEnterAndShow) {
                isFirstEnterAndShow = true
                goHomeFlow(1)
            }
        }

        //支付宝是否为目标用户
        mViewModel.rtaIsTarget.observe(viewLifecycleOwner) { bean ->
            if (isFragmentDestroy)
                return@observe
            // The dialog appears only when both the server answer and the config flag say the user
            // is a target. Its two outcomes continue the chain as steps 12 and 13, and any other
            // case continues it as step 9.
            if (bean?.is_rta_target == true && AppConfigManager.config?.isIs_rta_target == true) {
                TargetWithdrawDialog.show(mActivity, { nick ->
                    WithdrawSuccessDialog.show(mActivity, nick, 4, 0) {
                        goHomeFlow(12)
                    }
                }, {
                    goHomeFlow(13)
                })
            } else {
                goHomeFlow(9)
            }
        }


        mViewModel.signInBean.observe(viewLifecycleOwner) { bean ->
            if (isFragmentDestroy)
                return@observe
            if (bean != null) {
                // A null bean shows nothing and only records the sign-in as pending.
                goSignIn(bean)
            } else {
                isPendingSign = true
            }
        }

        AppKT.instance.flowEvents.observeInActivity(mActivity) {
            if (isFragmentDestroy) return@observeInActivity
            when (it) {
                // Values 0 and 1 show an interstitial and values 3 and 4 continue the chain; any
                // other value is ignored.
                0, 1 -> showInsertFullAd(RewardEventType.INTERSTITIAL)
                3, 4 -> goHomeFlow(6)
            }
        }

        mViewModel.newUserRedPacket.observe(viewLifecycleOwner) { bean ->
            if (!isFragmentDestroy && bean != null) {
                SpUtils.putBoolean("KEY_NEW_USER_RED", true)
                mDatabind.addMoneyAnim.goldText.text = "+${bean.hongbao_gold}"
                mDatabind.addMoneyAnim.ybText.text = "+0"
                // showAni parses this value with toInt, so it has to be an integer string.
                showAni(bean.hongbao_gold)
                ToastUtil.showToast("恭喜获得剧集免费观看资格")
                return@observe
            }
            goHomeFlow(3)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {

        // When the SDK is not started yet, loading waits for onDPInitEvent.
        if (DPSdk.isStartSuccess()) {
            refreshDrama()
        }
        // The guard matters because EventBus rejects a second registration of the same subscriber,
        // and initView can run again when the view is recreated while registration lasts until
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setupClickListeners()

        // The Activity Result API needs this registration before the fragment reaches STARTED.
        registerResultLauncher()

        signInHelper = SignInHelper.get()
        signInHelper?.register(this)

        gridLm = GridLayoutManager(context, 2)
        // Adapter position 0 is the header, so positions are shifted by one before the item
        // lookup. For example, position 3 maps to item 2; an item of type 11 spans both columns,
        // and any other type spans one.
        gridLm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 位置 0 是 Header，其后的条目按类型决定占 1 列还是 2 列
                val adjustedPosition = position - 1
                if (adjustedPosition < 0) return 1

                return if (dpDramaVideoAdapter.getItem(adjustedPosition).itemType == 11) 2 else 1
            }
        }

        mDatabind.setProxy(this)
        mDatabind.refreshLayout.setOnRefreshLoadMoreListener(this)


        with(mDatabind.rvDrama) {
            layoutManager = gridLm
            adapter = dpDramaVideoAdapter
            // The decoration gets the adapter so it can look at item types when spacing cells.
            addItemDecoration(GridSpaceItemDecoration(requireContext(), dpDramaVideoAdapter))
        }

        //添加历史
        ensureHeaderView()
        // Items open the detail screen. Header rows are wired separately in ensureHeaderView.
        dpDramaVideoAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        val config = AppConfigManager.config
        // The customer-service icon shows only when a kf_url is configured, which is the URL
        // openCustomerService loads.
        if (!config?.kf_url.isNullOrEmpty()) {
            mDatabind.ivCustomservice.visible()
        } else {
            mDatabind.ivCustomservice.gone()
        }

    }

    private fun setupClickListeners() {
        mDatabind.llRefresh.setOnClickListener {
            // Despite its id, this view is the sign-in entry (see onRefreshClicked).
            onRefreshClicked(it)
        }

    }

    private fun refreshDrama() {
        // Turns on the loading state before the home request, the same order that onRefresh uses.
        mViewModel.setLoading(true)
        mViewModel.loadDramaHome()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        Log.d("TAG+++", "lazyLoadData() called")

    }

    override fun initData() {
        super.initData()
        // Sets the refresh header's rebound animation to 1300 ms.
        mDatabind.refreshLayout.setReboundDuration(1300)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.getInstance().onEvent(AppStatus.DRAMA_PAGE, "shuajupage_show")
        EventTracker.getInstance().onPageStart(null, "shuajupage_view")
        // Every resume reloads the coins and the home data, so homeBean and its observer fire
        // again; the one-shot flags keep the chain from restarting.
        mViewModel.reloadCoins()
        mViewModel.loadDramaHome()
    }

    override fun onPause() {
        super.onPause()
        EventTracker.getInstance().onPageEnd(null, "shuajupage_view")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mViewModel.setLoading(true)
        mViewModel.loadDramaHome()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests the next page; the result comes back through dramaPageState with isLoadMore
        // set.
        mViewModel.loadList()
    }

    private fun handleHistoryUpdate(dramas: List<DPDrama>?) {
        // An empty list hides the history row. A null list still shows the row but leaves the old
        // entries. A non-empty list is copied and shown.
        if (dramas?.isEmpty() == true) {
            lastWatchLayout?.gone()
        } else {
            lastWatchLayout?.visible()
        }
        dramas?.toList()?.let { historyView?.setList(it) }
    }

    @Subscribe
    fun initEvent(event: PageEvent?) {
        // Does nothing until homePageBean has arrived; in that case the homeBean observer decides
        // whether to start the chain.
        if (isFirstEnterAndShow) return
        if (homePageBean != null) {
            isFirstEnterAndShow = true
            Log.e("SplashView", "event-继续处理流程--mHomePageBean--：$homePageBean")
            goHomeFlow(1)
        }
    }


    private fun goSignIn(bean: NewerSevenSignInBean) {
        // State 1 hides the sign-in group in the view. State 3 marks the sign-in as pending and
        // continues the chain as step 2. Any other state is ignored.
        signInHelper?.show(mActivity, this, bean, true) { state ->
            when (state) {
                1 -> {
                    if (this.view != null) {
                        view?.findViewById<View>(R.id.gp_sign_in)?.gone()
                    }
                }

                3 -> {
                    isPendingSign = true
                    goHomeFlow(2)
                }
            }
        }
    }

    // 首页流程链：开屏插屏、RTA 请求、首页事件、签到、新人自动跳剧依次执行，step 只用于日志
    private fun goHomeFlow(step: Int) {
        LogUtil.d("调用位置", "$step")
        val isNew = AppConfigManager.config?.userData?.isNew ?: 0

        // The ad stage runs only once, only when the home switch is 1, and never for a new user
        // (isNew == 1) on the first entry. The flag defaults to true, so a new user's first visit
        // skips straight to the next stage.
        if (!homeFlowStarted && homePageBean?.qidong_chaping_switch == 1
            && !(SpUtils.getBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", true) && isNew == 1)) {
            homeFlowStarted = true
            // Both outcomes re-enter the chain as steps 10 and 11. Those calls pass this check
            // because homeFlowStarted is already true.
            AdFlowHelper.showAdFlow(mActivity, 10011,
                onOutcome1 = { goHomeFlow(10) },
                onOutcome2 = { goHomeFlow(11) })
            return
        }
        homeFlowStarted = true
        // From here on, later visits no longer count as the first entry.
        SpUtils.putBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", false)

        // rta请求
        val zfbRtaSwitch = AppConfigManager.config.isZfb_rta_switch
        // The answer arrives through the rtaIsTarget observer, which re-enters the chain.
        if (!isRtaRequested && zfbRtaSwitch && !AppConfigManager.config.isRta_is_tx) {
            isRtaRequested = true
            mViewModel.requestRtaTarget()
            return
        }

        if (!isHomeEventPosted) {
            isHomeEventPosted = true
            EventBus.getDefault().post(HomeRefreshEvent(true))
            return
        }

        // Runs only when the home data enables the sign-in popup; the result comes back through
        // the signInBean observer.
        if (!hasShownSign && homePageBean?.sign_pop_switch == true) {
            hasShownSign = true
            mViewModel.requestSignIn()
            return
        }

        // 新人自动跳转剧集
        val juji_id = AppConfigManager.config?.userData?.juji_id ?: 0L
        // Runs only for a new user with a positive juji_id, and the persisted
        // KEY_IS_AUTO_SKIPPED_DRAMA flag allows it only once per install.
        if (!isAutoJump && isNew == 1 && juji_id > 0L && !SpUtils.getBoolean("KEY_IS_AUTO_SKIPPED_DRAMA", false)) {
            isAutoJump = true
            requestDrama(juji_id)
        }
    }

    /**
     * 跳转新剧页面播放视频
     */
    private fun requestDrama(id: Long) {
        DPSdk.factory().requestDrama(listOf(id), object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {
                // On error the chain simply stops after logging.
                LogUtils.debugInfo("获取刷剧数据失败！")
            }

            override fun onSuccess(list: List<DPDrama?>?, map: Map<String, Any>?) {
                if (isFragmentDestroy) return
                //新人保存
                SpUtils.putBoolean("KEY_IS_AUTO_SKIPPED_DRAMA", true)
                list?.firstOrNull()?.let {
                    // runCatching keeps an exception from starting the detail screen from escaping
                    // this callback.
                    runCatching { openDramaDetail(it) }
                }
            }
        })
    }

    /**
     * 插屏广告
     */
    private fun showInsertFullAd(type: Int) {
        if (isFragmentDestroy) return

        val ad =
            BestInterFullRewardAdPresenter.create(mActivity)
        val request = RewardAdRequest(
            mActivity,
            16000
        )

        request.setParams(type, "", "")
        request.setCallback(object : AdCallback {
            override fun onProgress(progress: Float, msg: String) {
            }

            override fun onError(errMsg: String) {
                // Only interstitial failures continue the chain (step 7); other types do nothing
                // on error.
                if (type == RewardEventType.INTERSTITIAL) {
                    goHomeFlow(7)
                }
            }
        })
        ad.load(mActivity, request.build(), AdShowCallback(request))
    }

    private fun setupHomeData(data: DramaHomeBean?) {
        data?.let { bean ->

            // 余额
            mDatabind.tvGold.text =
                String.format("%.2f", bean.gold ?: 0.0) + bean.gold_dan_wei
            mDatabind.tvYbGold.text =
                bean.ybgold + bean.ybgold_dan_wei

            // 签到入口
            mDatabind.ivSignIcon.visibility =
                if (bean.sign_icon_switch == true) View.VISIBLE else View.GONE
            mDatabind.tvSignMoney.text = bean.sign_total_money + "元"

        }
    }

    // 签到入口点击
    private fun onRefreshClicked(view: View) {
        // A user who is not logged in gets no response.
        if (!LoginUtil.isLoggedIn())
            return
        isPendingSign = false
        mViewModel.requestSignIn()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as DPDramaModel
        // 上报点击事件
        EventTracker.getInstance()
            .onEvent(AppStatus.DRAMA_PAGE, "shuajupage_click")
        // Items without a drama are ignored after the click is reported.
        item.drama?.let { openDramaDetail(it) }
    }

    private fun openDramaDetail(drama: DPDrama) {
        // The drama travels as JSON under key_drama. Launching through resultLauncher means the
        // return triggers onBackFromDetail.
        BaseReplaceFragmentActivity.start(
            DPDramaDetailFragment(),
            mActivity,
            bundleOf("key_drama" to GsonUtils.toJson(drama)),
            resultLauncher
        )
    }

    private fun ensureHeaderView() {
        if (headerView == null) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_dpdrama_header, mDatabind.rvDrama, false)
            headerView = view.apply {
                lastWatchLayout = findViewById(R.id.layoutLastWatch)
                historyView = findViewById(R.id.rlLastWatch)
                historyView?.apply {
                    setOnDpdrameItemPlayListener(object :
                        DramaHistoryRecycerView.OnDpdrameItemPlayListener {
                        override fun onItemPlay(item: DPDrama, pos: Int) {
                            openDramaDetail(item)
                        }
                    })
                }
                findViewById<View>(R.id.tvMore).setOnClickListener { openHistory(it) }
            }
            // The header becomes adapter position 0, which the span lookup in initView relies on.
            dpDramaVideoAdapter.addHeaderView(headerView!!)
        }
    }

    private fun registerResultLauncher() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onBackFromDetail(result)
            }
    }

    private fun onBackFromDetail(result: ActivityResult) {
        // 从详情页返回的累计次数
        var currentCount = SpUtils.getInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT", 0)
        // 首页接口下发的返回频率，缺省为 1
        val freq =
            homePageBean?.frequency_back_drama_play ?: 1
        if (freq != backFrequency) {
            backFrequency = freq
            currentCount = 0
        }
        var newCount = currentCount + 1

        if (newCount == freq) {
            // 达到频率后展示广告并重新计数
            AdFlowHelper.showAdFlow(mActivity, 10010)
            newCount = 0
        }
        SpUtils.putInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT", newCount)
    }

    private fun openHistory(view: View) {
        // History also launches through resultLauncher, so returning from it counts toward the
        // same back-frequency ad.
        BaseReplaceFragmentActivity.start(
            DPDramaHistoryFragment(),
            mActivity,
            bundleOf(),
            resultLauncher
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun pulseView(view: View?) {
        // Fragment 已销毁 或 View 为 null 时不动画
        if (isFragmentDestroy || view == null) return

        // 弹簧放大
        if (scaleAnimation == null) {
            // Scales by 1.1 around the view's centre for 200 ms without repeating; the view
            // returns to its original size when the animation ends.
            scaleAnimation = ScaleAnimation(
                1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
        }
        scaleAnimation?.apply {
            repeatCount = 0
            duration = 200
        }
        view.startAnimation(scaleAnimation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here and not in onDestroyView keeps events arriving while the view is
        // recreated, and initView's guard stops the re-registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun showAni(message: String) {
        val animView = mDatabind.addMoneyAnim
        animView.addAnimLay.visible()
        animView.addAnimContentLay.visible()
        animView.animRedLay.visible()
        animView.animYbLay.gone()
        // The chain continues as step 4 after 1600 ms, however many coins are animated.
        animView.animRedLay.postDelayed({
            if (!isFragmentDestroy) {
                goHomeFlow(4)
            }
        }, 1600)
        // Each coin flight starts 200 ms after the one before. With 3 coins, flights start at 0,
        // 200 and 400 ms, delay ends at 600, the coin layer hides at 600, AdPlayer plays at 900,
        // and the balance reloads and pulses at 1600.
        val animNum = GoldCalculator.animCount(message.toInt())
        var delay = 0
        for (i in 0 until animNum) {
            animView.addAnimLay.postDelayed({
                updateCoinAnim(animView, 1F)
            }, delay.toLong())
            delay += 200
        }
        // 最后一个金币动画结束后隐藏 coins_layout
        DelayedRunner.postDelayed(object : DelayedTask() {
            override fun run() {
                if (isFragmentDestroy) return
                animView.addAnimContentLay.gone()
            }
        }, delay.toLong())
        DelayedRunner.postDelayed(object : DelayedTask() {
            override fun run() {
                // Runs at 900 ms whatever the coin count, and does not check whether the fragment
                // is destroyed.
                AdPlayer.getInstance().play()
            }
        }, (1 * 1000 * 0.9).toLong())
        // 动画走完后再刷新金币余额 + 余额弹跳效果
        DelayedRunner.postDelayed(object : DelayedTask() {
            override fun run() {
                if (isFragmentDestroy) return
                animView.addAnimContentLay.gone()
                mViewModel.reloadCoins()
                pulseView(mDatabind.ivAddMoney)
            }
        }, (delay + 1 * 1000).toLong())
    }

    private fun updateCoinAnim(animBinding: AddMoneyAnimBinding, scale: Float) {
        if (isFragmentDestroy) return
        // Flies the coin icon from the animation layer to the balance text and the ivYbTarget view
        // at the given scale; every call here passes 1F.
        GoldFlyAnim.start(
            animBinding.goldIcon,
            mDatabind.tvGold,
            mActivity,
            mDatabind.ivYbTarget,
            scale
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDpRewardEvent(event: RewardEvent?) {
        if (isFragmentDestroy) return
        // Only an interstitial event of type 16000, as requested in showInsertFullAd, refreshes
        // the drama page.
        if (event != null && event.type == 16000 && event.subType == RewardEventType.INTERSTITIAL) {
            mViewModel.refreshDramaPage()
        }
    }

    fun switchTab(index: Int) {
        // Sets the selected tab and records TabHelper's current value as its source.
        appState.tabSelected.value = index
        appState.tabSource.value = TabHelper.current()
    }

    fun openCustomerService() {
        WebViewActivity.start(mActivity, AppConfigManager.config?.kf_url, "人工客服", true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDPInitEvent(event: DPInitEvent) {
        // A failed SDK start is ignored here, and the sdkInit observer is what shows the toast.
        if (event.isSuccess) {
            refreshDrama()
        }
    }
}
