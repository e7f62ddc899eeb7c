/*
 * Shows how many withdraw videos remain in a center popup, and its button starts a rewarded video.
 * The two counts are mutable fields: onCreate shows the initial values, and updateCount replaces
 * both, redraws, and closes the popup once the target is met.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brivalio.v.show.R
import com.jingling.common.bean.RewardVideoParam
import com.jingling.common.event.RewardEventType
import com.lxj.xpopup.core.CenterPopupView
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.RewardVideoAd
import unnamed.ToastUtil

/**
 * Video gate of a withdraw: [dayVideo] of [needVideo] withdraw videos watched today. Its button
 * shows a rewarded video (WITHDRAW), which the backend counts; the page raises the count through
 * [updateCount] when the reward arrives.
 */
class AddWithDrawNumDialog(private val act: Activity, private var dayVideo: Int, private var needVideo: Int) :
    CenterPopupView(act) {

    override fun getImplLayoutId() = R.layout.dialog_add_withdraw_num

    override fun onCreate() {
        super.onCreate()
        showCount()
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_watch_video).setOnClickListener {
            // The video starts and the count request is sent in the same tap, without waiting for
            // the video to finish.
            RewardVideoAd.showRewardVideo(act, RewardVideoParam().apply {
                type = 16000
                eventType = RewardEventType.WITHDRAW
            })
            // A failed request only shows the error message; success does nothing here, and the
            // count changes only through updateCount.
            RequestHelper.getRequest(this).addWithdrawVideo(ResultCallBack({}, { ToastUtil.showToast(it.getErrorMsg()) }))
        }
    }

    /** Shows the new count; once enough videos are watched the gate is open and the dialog closes. */
    fun updateCount(day: Int, need: Int) {
        dayVideo = day
        needVideo = need
        showCount()
        // Example: updateCount(3, 3) or updateCount(4, 3) dismisses, while updateCount(2, 3) keeps
        // the popup open showing 1 left.
        if (day >= need) dismiss()
    }

    private fun showCount() {
        // The remaining count is need minus done, so 1 of 3 shows 2 left; the same three values
        // then fill the rest of the string.
        findViewById<TextView>(R.id.tv_video_count).text =
            context.getString(R.string.withdraw_video_count, needVideo - dayVideo, dayVideo, needVideo)
    }
}
