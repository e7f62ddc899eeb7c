/*
 * Shows a centered popup that offers to unlock episodes of a drama in exchange for watching a
 * reward video. The companion show() dismisses a dialog left showing by an earlier call before
 * showing the new one. onCreate registers the dialog on the EventBus, binds the layout and the
 * HTML texts, and starts observing vm.redBean. A RewardEvent for position 1089 makes the dialog
 * call vm.reportReward. Each non-null redBean emission does one of two things: when getRedId is
 * set, it builds the episode index list and calls vm.unlock; otherwise it hands the bean to
 * unlockSuccessListener and dismisses.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.bytedance.sdk.dp.DPDrama
import com.jingling.common.app.BaseApplication
import com.jingling.common.bean.BottomADParam
import com.jingling.common.bean.RewardVideoParam
import com.jingling.common.bean.drama.DramaRedBean
import com.jingling.common.event.RewardEvent
import com.lxj.xpopup.core.BasePopupView
import com.brivalio.v.show.R
import com.brivalio.v.show.databinding.DialogUnlockDramaBinding
import com.brivalio.v.show.viewmodel.DramaRedViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.PopupHelper
import unnamed.RewardVideoAd
import unnamed.ScreenUtil
import unnamed.EventTracker

@SuppressLint("ViewConstructor")
class DramaUnlockDialog(
    private val mActivity: Activity,
    private val drama: DPDrama?,
    private var jiShu: MutableSet<Int>,
    private val unlockCount: Int,
    private val unlockCountDes: String,
    private val tip: String,
    private val unlockSuccessListener: ((DramaRedBean) -> Unit),
) : BaseCenterPopup(mActivity) {

    private var binding: DialogUnlockDramaBinding? = null
    /**
     * Indices built in the getRedId branch and reused unchanged when the success emission arrives;
     * the current episode is always first.
     */
    private val unlockedIndices = mutableListOf<Int>()

    override fun getImplLayoutId(): Int = R.layout.dialog_unlock_drama

    companion object {
        /**
         * Last dialog returned by show(), kept until the next call replaces it.
         */
        private var currentView: BasePopupView? = null

        @SuppressLint("UseRequireInsteadOfGet")
        fun show(
            mActivity: Activity,
            drama: DPDrama?,
            jiShu: MutableSet<Int>,
            unlockCount: Int,
            unlockCountDes: String,
            tip:String,
            unlockSuccessListener: ((DramaRedBean) -> Unit)
        ): BasePopupView? {
            // Only a dialog that is still showing is dismissed; one already dismissed is simply
            // replaced below.
            if (currentView?.isShow == true) {
                currentView?.dismiss()
                currentView = null
            }
            val builder = PopupHelper.builder(mActivity)
            builder.shadowBgColor(ScreenUtil.getPopupColor(mActivity))
            val dialog: BasePopupView = DramaUnlockDialog(
                mActivity, drama, jiShu, unlockCount, unlockCountDes,tip, unlockSuccessListener
            )
            builder.asCustom(dialog)
            // builder.asCustom applies the builder's settings, such as the shadow colour, to this
            // dialog before it shows.
            dialog.show()
            currentView = dialog
            return currentView
        }
    }

    private val vm: DramaRedViewModel by lazy { DramaRedViewModel() }


    inner class ClickHandler {
        fun onClose() {
            dismiss()
        }

        fun onRewardClick() {
            EventTracker.getInstance().onEvent(BaseApplication.instance, "shuajuunlockpopup_click")
            RewardVideoAd.showRewardVideo(
                mActivity, RewardVideoParam().apply {
                    // This position must match the check in onDpRewardEvent, which is how the
                    // reward result reaches this dialog.
                    position = 1089
                    type = 16000
                }
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // EventBus throws when the same subscriber is registered twice, so a repeated onCreate on
        // this instance must not register it again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        binding = DataBindingUtil.bind(getPopupImplView())
        binding?.run {
            click = ClickHandler()
            bindBottomAd(this.flAdContainer, BottomADParam(true, "解锁剧情弹窗底部", ""))
            // 添加动画
            val scaleAnim = AnimationUtils.loadAnimation(mActivity, R.anim.btn_scale_anim)
            btnUnlock.animation = scaleAnim
            // 控制广告按钮显示
            showAd = !BaseApplication.instance.isAdFree()
        }

        // Runs after binding is set, since bindTexts writes into binding and does nothing while it
        // is null.
        bindTexts()  // 绑定文字内容
        observeUnlockResult()
    }

    // A dismissed dialog is not shown again: it leaves the bus, which would keep it and its activity.
    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().unregister(this)
    }

    // 绑定文字内容
    private fun bindTexts() {
        binding?.apply {
            // 解锁描述
            tvUnlockCount.text = Html.fromHtml(
                unlockCountDes,
                Html.FROM_HTML_MODE_COMPACT
            )

            // 提示文字
            tvTip.text = Html.fromHtml(
                tip,
                Html.FROM_HTML_MODE_COMPACT
            )
        }
    }

    private fun observeUnlockResult() {
        vm.redBean.observe(this) { redBean ->
            if (mActivity.isDestroyed) return@observe
            // The null written at the end of the success branch comes back through this observer
            // and stops here.
            if (redBean == null) return@observe

            if (redBean.getRedId) {
                // 获取实际要解锁的集数
                unlockedIndices.clear()
                // A null drama falls back to episode 1; with unlockCount 1 or less, the loop below
                // never runs and this is the only index sent.
                unlockedIndices.add(drama?.index ?: 1)

                // 从当前集数 +1 开始向后查找未解锁集数
                var nextIndex = drama?.index ?: 1
                // Collects the remaining unlockCount - 1 episodes. It moves forward, wraps past
                // total to 1, and skips any index in jiShu. Example: index 5, total 6, jiShu {6,
                // 1}, unlockCount 3 gives "5,2,3". Back at a chosen one, no locked episode is left.
                for (i in 0 until unlockCount - 1) {
                    do {
                        nextIndex++
                        if (nextIndex > (drama?.total ?: 0)) {
                            nextIndex = 1 // 超过总集数后从第一集继续
                        }
                    } while (jiShu.indexOf(nextIndex) != -1) // 跳过已解锁的集数

                    // Example with an empty jiShu: index 2, total 3, unlockCount 5 steps to 3,
                    // wraps to 1, then reaches 2 again, so the list stops at "2,3,1".
                    if (nextIndex in unlockedIndices) break
                    unlockedIndices.add(nextIndex)
                }

                // 调用 VM 解锁
                vm.unlock(
                    source = "2",
                    adecpm = redBean.adEcpm ?: "",
                    redId = redBean.red_id ?: "",
                    duration = "",
                    dramaId = drama?.id?.toString() ?: "0",
                    unlockedIndices.joinToString(",")
                )

            } else {
                // 解锁成功后更新状态
                redBean.jiShu?.addAll(unlockedIndices)
                redBean.unlockCount = unlockCount  // 把“要解锁集数”信息也带出去
                // The caller gets the bean with its jiShu extended by the unlocked indices,
                // provided that jiShu is non-null.
                unlockSuccessListener.invoke(redBean)
                // Cleared before dismiss so the success bean is not kept as the current value.
                vm.redBean.value = null
                dismiss()
            }
        }
    }

    /**
     * 接收激励视频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDpRewardEvent(event: RewardEvent?) {
        if (mActivity.isDestroyed || event == null) return
        // Only the position set in onRewardClick is handled; reward events from other placements
        // are ignored.
        if (event.position == 1089) {
            vm.reportReward(source = "1", money = "0.9", duration = "0", event.adEcpm, "")
        }
    }
}
