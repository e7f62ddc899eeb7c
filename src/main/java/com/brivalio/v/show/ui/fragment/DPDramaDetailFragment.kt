/*
 * Hosts a short-drama player widget from the DP SDK and locks episodes until they are unlocked,
 * using home-page data loaded through the view model. initView reads the drama from the arguments
 * and builds the widget once the SDK has started, or waits for DPInitEvent. initData requests home
 * data, and createObserver applies it: balances, the reward circle, free episodes, and any block
 * decision still waiting on that data. The SDK listener decides per episode whether to block,
 * using the ji_shu set. Unlock success passes the stored SDK callback back so playback continues.
 * The listener, dialogs and observer all share needUnlock, forcedIndex, currentIndex,
 * pendingReward, rewardCallback and pendingCloseReward.
 */
package com.brivalio.v.show.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.jingling.common.app.TrackPages
import com.jingling.common.app.appEventViewModel
import com.jingling.common.bean.HomePageBean
import com.jingling.common.helper.PageHelper
import unnamed.ToastUtil
import com.jingling.common.manager.RewardManager
import com.jingling.mvvm.base.BaseDbFragment
import com.lxj.xpopup.core.BasePopupView
import com.brivalio.v.show.R
import com.brivalio.v.show.databinding.FragmentDramaDetailBinding
import com.brivalio.v.show.plays.dialog.DPDramaSelectedDialog
import com.brivalio.v.show.ui.dialog.DramaCircleRedDialog
import com.brivalio.v.show.ui.dialog.DramaUnlockDialog
import com.brivalio.v.show.ui.view.DpRewardDramaView
import com.brivalio.v.show.viewmodel.DPDramaDetailViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ClickBinder
import unnamed.DelayedRunner
import unnamed.DelayedTask
import unnamed.DPInitEvent
import unnamed.GoldCalculator
import unnamed.GoldFlyAnim
import unnamed.LogUtil
import unnamed.Router
import unnamed.RewardListener
import unnamed.StatusBarUtil
import unnamed.AdPlayer
import unnamed.ViewPaddingUtil
import unnamed.EventTracker

class DPDramaDetailFragment : BaseDbFragment<DPDramaDetailViewModel, FragmentDramaDetailBinding>() {
    /**
     * Parsed from the "key_drama" argument JSON. onDPPageChange changes it in place, and it
     * supplies the widget id and start index, the info line and the id for the home-page request.
     */
    private var drama: DPDrama? = null
    private var dramaWidget: IDPWidget? = null
    /**
     * initView and onDPInitEvent can both reach initWidgetOnce, so this flag keeps the widget from
     * being built twice.
     */
    private var widgetInitialized = false

    // 解锁状态
    private var pendingReward: Boolean = false
    /**
     * Stored by showAdIfNeeded. onDramaRewardArrived is called on it after a successful unlock, or
     * when the deferred check in createObserver finds the episode already unlocked.
     */
    private var rewardCallback: IDPDramaListener.Callback? = null

    /**
     * True while the current episode is not in ji_shu. While it holds, play, continue and seek
     * keep the pause overlay up or reopen the unlock dialog.
     */
    private var needUnlock = false
    private var unlockPopup: BasePopupView? = null

    // 当前集数
    private var currentIndex: Int = 1
    /**
     * -1 means no override. It is set from the drama's starting index in initView and from the
     * episode picker.
     */
    private var forcedIndex: Int = -1

    private val dramaListener = object : IDPDramaListener() {

        override fun onDPClose() {
            super.onDPClose()
            log("onDPClose")
        }
        override fun onDPRequestStart(params: MutableMap<String?, Any?>?) {
            super.onDPRequestStart(params)
            log("onDPRequestStart:${params?.toString()}")
        }

        // The pause overlay is shown as soon as data arrives. onDPVideoPlay hides it again if the
        // episode turns out to be unlocked.
        override fun onDPRequestSuccess(data: MutableList<MutableMap<String, Any?>?>?) {
            super.onDPRequestSuccess(data)
            mDatabind.ivPause.visible()
            data?.forEach {
                Log.d(TAG, "onDPRequestSuccess:$it")
            }
        }

        override fun onDPRequestFail(
            code: Int,
            msg: String?,
            params: MutableMap<String?, Any?>?,
        ) {
            super.onDPRequestFail(code, msg, params)
            log("onDPRequestFail:${params?.toString()}")

        }

        // Copies the new episode's metadata from the SDK params into drama, pushes it to the view
        // model and redraws the info line. Each cast requires its key to be present with exactly
        // that type.
        override fun onDPPageChange(position: Int, params: MutableMap<String?, Any?>?) {
            super.onDPPageChange(position, params)
            log("onDPPageChange:${params?.toString()}")
            drama?.apply {
                id = params?.get("drama_id") as Long
                title = params["title"] as String
                coverImage = params["cover_image"] as String
                status = params["status"] as Int
                index = params["index"] as Int
            }
            mViewModel.setCurrentDrama(drama)
            updateDramaInfo()
        }

        // A locked episode keeps the overlay and is not reported. Otherwise the play is reported
        // with drama_id and index as strings, the overlay hides and the reward view gets status 1,
        // the value used while playing.
        override fun onDPVideoPlay(params: MutableMap<String?, Any?>?) {
            super.onDPVideoPlay(params)
            if (needUnlock) {
                mDatabind.ivPause.visible()
                return
            }
            if (!params.isNullOrEmpty()) {
                val drama_id = params["drama_id"].toString()
                val index = params["index"].toString()
                mViewModel.reportPlay(drama_id, index)
            }
            mDatabind.ivPause.gone()
            isVideoPaused = false
            rewardView?.setDpStatus(1)
            log("onDPVideoPlay:${params?.toString()}")
        }

        // Status 0 is the value the reward view gets whenever playback stops.
        override fun onDPVideoPause(params: MutableMap<String?, Any?>?) {
            super.onDPVideoPause(params)
            if (needUnlock) mDatabind.ivPause.visible()
            isVideoPaused = true
            rewardView?.setDpStatus(0)
            log("onDPVideoPause:${params?.toString()}")
        }

        // Unlike play, the paused flag and reward status change before the lock check. Only the
        // overlay depends on needUnlock here.
        override fun onDPVideoContinue(params: MutableMap<String?, Any?>?) {
            super.onDPVideoContinue(params)
            isVideoPaused = false
            rewardView?.setDpStatus(1)
            if (needUnlock) {
                mDatabind.ivPause.visible()
                return
            }
            mDatabind.ivPause.gone()
            log("onDPVideoContinue:${params?.toString()}")
        }

        override fun onDPVideoCompletion(params: MutableMap<String?, Any?>?) {
            super.onDPVideoCompletion(params)
            log("onDPVideoCompletion:${params?.toString()}")
        }

        override fun onDPVideoOver(params: MutableMap<String, Any?>?) {
            super.onDPVideoOver(params)
            log("onDPVideoOver:${params?.toString()}")
        }

        // Seeking inside a locked episode brings the unlock dialog back.
        override fun onDPSeekTo(position: Int, progress: Long) {
            super.onDPSeekTo(position, progress)
            if (needUnlock) showUnlockDialog()
            log("onDPSeekTo:")
        }

        // The SDK asks this before playing an episode. Example: ji_shu={1,2,3}, the SDK asks for
        // index 4 and forcedIndex is -1, so currentIndex becomes 4, needUnlock becomes true, the
        // overlay shows and true is returned. Without home data it blocks and sets pendingReward,
        // leaving the decision to createObserver.
        override fun isNeedBlock(
            drama: DPDrama?,
            index: Int,
            params: MutableMap<String?, Any?>?,
        ): Boolean {
            // An index forced by initView or the episode picker overrides the SDK's index for one
            // call. It is reset once home data exists, here or in the deferred path of createObserver.
            val idx = if (forcedIndex != -1) forcedIndex else index
            currentIndex = idx

            if (homePageBean == null) {
                pendingReward = true
                return true
            }
            val freeSet = homePageBean?.ji_shu ?: emptySet()
            val isUnlocked = freeSet.contains(idx)
            needUnlock = !isUnlocked
            if (needUnlock) {
                mDatabind.ivPause.visible()
                isVideoPaused = true
                rewardView?.setDpStatus(0)
            }
            forcedIndex = -1
            return needUnlock
        }

        // The SDK calls this for a blocked episode. The callback is stored before the null check,
        // so the deferred path in createObserver can still release it once data arrives.
        override fun showAdIfNeeded(
            drama: DPDrama?,
            cb: IDPDramaListener.Callback?,
            params: MutableMap<String?, Any?>?,
        ) {
            rewardCallback = cb
            if (homePageBean == null) return
            showUnlockDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDramaInfo() {
        mDatabind.dramaDetailBottom.apply {
            drama?.scriptName = ""
            titleView.text = drama?.title ?: ""
            infoView.text = "第${drama?.index ?: 0}集 | 共${drama?.total ?: 0}集${if (drama?.status == 0) " 已完结" else " 未完结"}"
        }
    }

    /**
     * Makes the status bar transparent and pads fl_status_bar by its height, so the header sits
     * below it.
     */
    private fun initStatusBar() {
        StatusBarUtil.transparentStatusBar(activity)
        val flStatusBar = mDatabind.flStatusBar
        ViewPaddingUtil.setPaddingTop(flStatusBar, StatusBarUtil.getStatusBarHeight(activity))
    }

    /**
     * Created lazily in setupRewardView, and only once home data exists.
     */
    private var rewardView: DpRewardDramaView? = null
    private var homePageBean: HomePageBean? = null
    private var pendingCloseReward: Boolean = false // 解锁弹窗显示时延后弹出红包

    /**
     * Kept up to date by the SDK listener. setupRewardView reads it and only starts the circle
     * while video is playing.
     */
    private var isVideoPaused = false

    /**
     * Called on every home-data emission and when a circle finishes. Status -1 means the view has
     * no data yet or a red packet was just claimed (see showDramaRedDialog). In that case it
     * reloads the view from homePageBean and starts it if playing. Status 3 or 4 is restarted to 1
     * only while playing, and any other status is left alone.
     */
    private fun setupRewardView() {
        if (homePageBean == null) return
        if (rewardView == null) {
            rewardView = DpRewardDramaView(mActivity, object : RewardListener {
                override fun onViewHidden() {}
                override fun onViewShown() {}
                override fun onViewDestroyed() {}
                override fun onCountdownFinished() {
                    // A circle that is not the last: reset it (4) and turn again while playing.
                    rewardView?.setDpStatus(4)
                    setupRewardView()
                }
                override fun onProgressChanged(rewardTime: Int) {}
                // While the unlock popup is visible, the red-packet dialog is postponed. The
                // unlock success handler opens it instead.
                override fun onRewardClick() {
                    if (unlockPopup?.isShow() == true) {
                        pendingCloseReward = true
                        return
                    }
                    showDramaRedDialog()
                }
            })
        }
        if (rewardView?.getDpStatus() != -1) {
            if (!isVideoPaused) {
                val status = rewardView?.getDpStatus()
                if (status == 3 || status == 4) {
                    rewardView?.setDpStatus(1)
                }
            }
        } else {
            rewardView?.initData(homePageBean)
            if (!isVideoPaused) {
                rewardView?.setDpStatus(1)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showUnlockDialog() {
        EventTracker.getInstance().onEvent(TrackPages.PAGE_DRAMA, "shuajuunlockpopup_show")
        val unlocks = homePageBean?.ji_shu ?: mutableSetOf()
        val lockNum = homePageBean?.lock_num ?: 0
        val lockNumSub = homePageBean?.lock_num_str ?: ""
        val rewards = homePageBean?.ling_qu_red ?: ""

        unlockPopup = DramaUnlockDialog.show(
            mActivity = mActivity,
            drama = drama,
            jiShu = unlocks,
            unlockCount = lockNum,
            unlockCountDes = lockNumSub,
            tip = rewards,
            unlockSuccessListener = { resp ->
                needUnlock = false
                homePageBean?.ji_shu?.addAll(resp.jiShu ?: emptySet())
                rewardCallback?.onDramaRewardArrived()
                ToastUtil.showToast("成功解锁${homePageBean?.lock_num}集剧情!")
                // 金币/元宝动画数据
                mDatabind.addMoneyAnim.apply {
                    goldText.text = "+${resp.gold}"
                    ybText.text = "+${resp.yb}"
                    showAddMoneyAnim(resp.gold)
                }

                if (pendingCloseReward) {
                    pendingCloseReward = false
                    showDramaRedDialog()
                }
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initWidget() {
        updateDramaInfo()
        dramaWidget = DPSdk.factory()?.createDramaDetail(
            DPWidgetDramaDetailParams.obtain()
                .detailConfig(
                    DPDramaDetailConfig.obtain("specific")
                        .bottomOffset(42)
                        .scriptTipsTopMargin(5)
                        .listener(dramaListener)
                        .adListener(null)
                ).id(drama?.id ?: 0L)
                .index(drama?.index ?: 0)
                .currentDuration(0)
        )

        dramaWidget?.let {
            // Creation can finish after this fragment is gone. In that case the widget is not
            // attached and no transaction is started.
            if (isFragmentDestroy()) return
            childFragmentManager.beginTransaction().run {
                replace(R.id.fl_container, it.fragment)
                commitNowAllowingStateLoss()
            }
            it.fragment.lifecycle.addObserver(lifecycleObserver)
            // 隐藏标题和关闭按钮
            view?.apply {
                findViewById<TextView>(R.id.ttdp_drama_detail_title)?.gone()
                findViewById<ImageView>(R.id.ttdp_drama_detail_close)?.gone()
            }
        }
    }

    /**
     * 生命周期监听
     * 1. 首次 onResume 时隐藏短剧页的标题和关闭按钮
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Makes the hiding run only on the first resume of the widget fragment this observer
        // watches.
        private var resumed = false
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            if (resumed) return
            resumed = true
            // 隐藏
            dramaWidget?.fragment?.view?.apply {
                findViewById<View>(R.id.ttdp_drama_detail_title)?.gone()
                findViewById<View>(R.id.ttdp_drama_detail_close)?.gone()
            }
        }
    }

    /**
     * Back closes the activity. Both withdraw buttons open the main activity, close this one and
     * set the withdraw page, with tab 0 from the gold button and tab 1 from the yb button.
     */
    private fun initEvent() {
        mDatabind.topGoldYb.apply {
            ClickBinder.setOnClick(ivBack) {
                mActivity.finish()
            }
            ClickBinder.setOnClick(stvGoWithdraw) {
                Router.navigate("/library_mvvm/MainActivity")
                mActivity.finish()
                appEventViewModel.jumpPage.value = PageHelper.withdrawPage()
                appEventViewModel.jumpTab.value = 0
            }
            ClickBinder.setOnClick(stvYbGoWithdraw) {
                Router.navigate("/library_mvvm/MainActivity")
                mActivity.finish()
                appEventViewModel.jumpPage.value = PageHelper.withdrawPage()
                appEventViewModel.jumpTab.value = 1
            }
        }
    }

    /**
     * addGold must be null or an integer string. Example: animCount gives 3, so fly pairs post at
     * 0, 200 and 400 ms and delay ends at 600. The ad plays at 900 ms (0.9 × 1000), and the close
     * step runs at 600 + 1000 = 1600 ms.
     */
    private fun showAddMoneyAnim(addGold: String?) {
        mDatabind.addMoneyAnim.apply {
            addAnimLay.visible()
            addAnimContentLay.visible()
            animRedLay.visible()
            animYbLay.visible()

            // 计算动画数量
            val animNum = GoldCalculator.animCount(addGold?.toInt() ?: 0)
            var delay = 0
            for (i in 0 until animNum) {
                addAnimLay.postDelayed({
                    // 检查Fragment是否仍然活动
                    if (isFragmentDestroy()) {
                        return@postDelayed
                    }
                    val goldTv =
                        view?.findViewById<TextView>(R.id.goldTv)
                    val ybTv =
                        view?.findViewById<TextView>(R.id.ybTv)
                    GoldFlyAnim.start(goldIcon, goldTv, mActivity, addAnimLay, 1f)
                    GoldFlyAnim.start(ybIcon, ybTv, mActivity, addAnimLay, 1f)
                }, delay.toLong())
                delay += 200
            }

            // Fixed one-second base for both the ad timing and the close timing.
            val animDuration = (1f * 1000).toLong()
            val adDuration = animDuration * 0.9
            DelayedRunner.postDelayed(object : DelayedTask() {
                override fun run() {
                    AdPlayer.getInstance().play()
                }
            }, adDuration.toLong())

            // 动画结束，关闭
            DelayedRunner.postDelayed(object : DelayedTask() {
                override fun run() {
                    // 检查Fragment是否仍然活动
                    if (isFragmentDestroy()) {
                        return
                    }

                    val content: FrameLayout? =
                        view?.findViewById(R.id.addAnimContentLay)
                    val goldTx: ConstraintLayout? =
                        view?.findViewById(R.id.redPacketTxLay)
                    val ybTx: ConstraintLayout? =
                        view?.findViewById(R.id.ybTxLay)
                    content?.gone()
                    // Reloading home data refreshes the balances and runs createObserver again,
                    // which restarts the reward circle if it was reset to -1.
                    requestHomePage()

                    startScaleAnim(goldTx)
                    startScaleAnim(ybTx)
                }
            }, delay + animDuration)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDramaRedDialog() {
        EventTracker.getInstance().onEvent(TrackPages.PAGE_DRAMA, "shuajuzqhb_show")
        dramaWidget?.fragment?.onPause()
        RewardManager.prepare()
        DramaCircleRedDialog.show(activity = mActivity, onReceiveSuccess = { gold, yb ->
            rewardView?.setDpStatus(-1)
            mDatabind.addMoneyAnim.apply {
                goldText.text = "+$gold"
                ybText.text = "+$yb"
                showAddMoneyAnim(gold)
            }
        }, onDismiss = {
            dramaWidget?.fragment?.onResume()
        })
    }

    private fun requestHomePage() {
        // Uses id 0 when no drama was parsed.
        mViewModel.loadHomePage((drama?.id ?: 0L).toString())
    }

    /**
     * zoom in/out 动画
     */
    private var scaleAnimation: ScaleAnimation? = null
    /**
     * One ScaleAnimation is shared by every call. It grows 1 to 1.1 around the view centre over
     * 200 ms with no repeat, and skips null views and destroyed fragments.
     */
    private fun startScaleAnim(view: View?) {
        if (isFragmentDestroy() || view == null) return
        if (scaleAnimation == null) {
            scaleAnimation =
                ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        scaleAnimation?.apply {
            repeatCount = 0
            duration = 200
        }
        view.startAnimation(scaleAnimation)
    }


    private fun initWidgetOnce() {
        if (widgetInitialized) return
        initWidget()
        widgetInitialized = true
    }

    companion object {
        private val TAG = DPDramaDetailFragment::class.java.simpleName

        fun log(message: String?) {
            LogUtil.d(TAG, message.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createObserver() {
        // Runs on every home-data emission. Units default to 元 and 个, and ybgold is shown
        // truncated to an integer.
        mViewModel.homePageData().observe(this) {
            if (isFragmentDestroy()) return@observe

            homePageBean = it

            mDatabind.topGoldYb.apply {
                goldTextView.text = "${it.gold}${it.gold_dan_wei ?: "元"}"
                ybTextView.text = "${it.ybgold.toInt()}${it.ybgold_dan_wei ?: "个"}"
            }

            // The reward circle runs only when zqj_time and zqj_num are both non-negative.
            // Otherwise any existing view is destroyed.
            if (it.zqj_time >= 0 && (homePageBean?.zqj_num ?: 0) >= 0) setupRewardView()
            else rewardView?.onDestroy()

            // 免费剧集
            val freeJi = it.duanju_mianfei_num
            // Example: duanju_mianfei_num 3 adds episodes 1, 2 and 3 to ji_shu if they are absent.
            // When ji_shu is null, contains(i) == false is never true, so nothing is added.
            if (freeJi > 0) {
                for (i in 1..freeJi) {
                    if (homePageBean?.ji_shu?.contains(i) == false) {
                        homePageBean?.ji_shu?.add(i)
                    }
                }
            }

            // Finishes a decision isNeedBlock put off, using the currentIndex it recorded.
            // Example: currentIndex 2 with three free episodes is unlocked, so the SDK callback is
            // released and any popup closes. A locked index opens the unlock dialog instead.
            if (pendingReward) {
                pendingReward = false
                forcedIndex = -1
                val unlocks = homePageBean?.ji_shu ?: setOf()
                needUnlock = !unlocks.contains(currentIndex)
                if (!needUnlock) {
                    rewardCallback?.onDramaRewardArrived()
                    unlockPopup?.dismiss()
                } else {
                    showUnlockDialog()
                }
            }
        }
    }

    // 初始化数据
    override fun initData() {
        // The layout calls ClickHandler's methods. The home-page request here is what feeds
        // createObserver.
        with(mDatabind) {
            setClick(ClickHandler())
            setVm(mViewModel)
        }
        requestHomePage()
    }

    // 初始化视图
    override fun initView(savedInstanceState: Bundle?) {
        // forcedIndex starts at the drama's own index, so the first isNeedBlock checks that
        // episode. If the SDK has not started, the fragment registers for DPInitEvent and builds
        // the widget there.
        initStatusBar()
        drama = GsonUtils.fromJson(arguments?.getString("key_drama"), DPDrama::class.java)
        forcedIndex = drama?.index ?: -1

        if (DPSdk.isStartSuccess()) {
            initWidgetOnce()
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        initEvent()
    }

    // 订阅SDK初始化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDPInitEvent(event: DPInitEvent) {
        // Only a successful init builds the widget. A failed event leaves the page without one.
        if (event.isSuccess()) {
            initWidgetOnce()
        }
    }

    override fun onDestroy() {
        // Releases the widget and reward view and stops listening for SDK init events.
        super.onDestroy()
        dramaWidget?.destroy()
        rewardView?.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The widget fragment is also told directly about hidden-state changes.
        dramaWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        // Clears keep-screen-on, ends page timing, pauses the widget fragment and hides the reward
        // view. onResume undoes each of these.
        super.onPause()
        log("onPause")
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventTracker.getInstance().onPageEnd(null, "jujibofang_view")
        dramaWidget?.fragment?.onPause()
        rewardView?.hideView()
    }

    override fun onResume() {
        super.onResume()
        log("onResume")
        EventTracker.getInstance().onPageStart(null, "jujibofang_view")
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dramaWidget?.fragment?.onResume()
        // The reward view is attached to the activity again on every resume, after onPause hid it.
        rewardView?.attachActivity(mActivity)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints are also passed straight to the widget fragment.
        dramaWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * initData binds it to the layout through setClick.
     */
    inner class ClickHandler {
        fun checkUnlock() {
            // Lets a tap on a locked episode reopen the unlock dialog without waiting for a play
            // attempt.
            if (needUnlock) {
                showUnlockDialog()
            }
        }

        private var dialog : DPDramaSelectedDialog? = null

        /**
         * Builds a new picker on each call from the drama, the unlocked set and currentIndex.
         * onDPPageChange keeps drama.index on the episode now showing, so choosing it while locked
         * reopens the unlock dialog. Every choice sets forcedIndex, so the next isNeedBlock checks
         * the picked episode, and then asks the widget to switch.
         */
        fun showDramaSelect() {
            dialog = DPDramaSelectedDialog().apply {
                val dramaData = drama ?: DPDrama()
                val unlocks = homePageBean?.ji_shu ?: emptySet()
                setDramaData(dramaData,unlocks, currentIndex)
                setListener(object : DPDramaSelectedDialog.OnDramaSelectListener {
                    override fun onSelect(index: Int) {
                        dismissAllowingStateLoss()
                        if (index == drama?.index) {
                            if (needUnlock) {
                                showUnlockDialog()
                            }
                        }
                        forcedIndex = index
                        dramaWidget?.setCurrentDramaIndex(index)

                    }
                })
            }
            if(dialog?.isAdded==false) {
                dialog?.show(childFragmentManager, "DPDramaSelectedDialog")
            } else {
                val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                replaceFragment(dialog!!)
                transaction.commitNowAllowingStateLoss()
            }
        }
    }
}
