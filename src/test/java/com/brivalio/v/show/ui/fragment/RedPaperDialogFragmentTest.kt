/*
 * Opens the withdraw page RedPaperDialogFragment through openWithdraw() on the red paper tab (0)
 * or the yuanbao tab (1) and checks balances, earn mode, the withdraw-video gate, binding,
 * captcha, the phone check and that a verified phone withdraws only once. Gold balances follow
 * earn(): 5000 from the red packet plus 500 per round, at 10000 gold per yuan, so 20 rounds give
 * 15000 gold and "1.50". Several steps are set through shared view models such as
 * shareViewModel(), and the page's observers are expected to act on them.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.brivalio.v.show.adapter.RedPaperAdapter
import com.brivalio.v.show.ui.dialog.AddWithDrawNumDialog
import com.jingling.common.app.WithdrawEvent
import com.jingling.common.app.shareViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RedPaperDialogFragmentTest {
    /**
     * Reads a text view under the page's root view as a plain string.
     */
    private fun text(p: RedPaperDialogFragment, id: Int) = p.requireView().findViewById<TextView>(id).text.toString()

    /** The page after the backend's data arrived with [balance]. */
    private fun open(tab: Int, balance: String) = openWithdraw(tab).also { (_, p) ->
        TestSupport.idleUntil { text(p, R.id.tv_balance).isNotEmpty() }
        // Running the main looper once more lets the remaining data bindings settle before the
        // balance is compared.
        idle()
        assertEquals(balance, text(p, R.id.tv_balance))
    }

    @Test fun redPaperPageShowsDataAndEarnMode() {
        // 5000 + 20 × 500 = 15000 gold, which shows as 1.50 yuan and about 15000 pieces.
        earn(20)
        val (_, p) = open(0, "1.50")
        assertEquals("红包余额(元)", text(p, R.id.tv_balance_label))
        assertEquals("≈15000个", text(p, R.id.tv_balance_subtitle))
        assertTrue(text(p, R.id.tv_today_tip).startsWith("今日已有"))
        val rv = p.mDatabind.rvRedPaper
        assertTrue((rv.adapter as RedPaperAdapter).data[0].select)
        assertTrue(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_money).isSelected)
        assertEquals("去提现", text(p, R.id.btn_withdraw))
        tap(rv, 2) // 20元 above the balance: earn mode
        assertEquals("立即赚钱", text(p, R.id.btn_withdraw))
        assertTrue((rv.adapter as RedPaperAdapter).data[2].select)
        click(p.requireView(), R.id.btn_withdraw)
        // Earn mode stores the chosen item's id and page type 1 in the shared view model and
        // clears every selection.
        assertEquals("g3", shareViewModel().pendingWithdrawId.value)
        assertEquals(1, shareViewModel().withdrawPageType.value)
        assertTrue((rv.adapter as RedPaperAdapter).data.none { it.select })
    }

    @Test fun videoGateDialogCountsRewardedVideos() {
        earn(20)
        val (main, p) = open(0, "1.50")
        tap(p.mDatabind.rvRedPaper, 1) // 1元 needs 2 withdraw videos
        click(p.requireView(), R.id.btn_withdraw)
        // The video gate dialog is a view added over the activity's content, so it is found among
        // the overlays, not through ShadowDialog.
        val dialog = overlays(main).filterIsInstance<AddWithDrawNumDialog>().single()
        click(dialog, R.id.btn_watch_video)
        TestSupport.idleUntil { dialog.findViewById<TextView>(R.id.tv_video_count).text.contains("1/2") }
        click(dialog, R.id.btn_watch_video)
        // After the second video the dialog hides itself.
        TestSupport.idleUntil { !dialog.isShow() }
        // Reads the second gold item's dayVideo counter from the backend's red paper data for this
        // device.
        fun dayVideo() = backend("getRedPaperData")["data"].asJsonObject["lList"].asJsonObject["userGoldList"]
            .asJsonArray[1].asJsonObject["dayVideo"].asInt
        TestSupport.idleUntil { dayVideo() == 2 } // the backend counted both videos
    }

    @Test fun withdrawRefusedUntilBoundThenCaptchaAndBalanceDrops() {
        earn(20)
        val (_, p) = open(0, "1.50")
        // Setting this shared flag lets the button start a withdraw instead of only selecting.
        shareViewModel().needStartWithdraw.value = true
        click(p.requireView(), R.id.btn_withdraw) // 0.3元, captcha first, then alipay (panel closed)
        waitToast("请先绑定支付宝")
        // Binds Alipay by calling the backend directly with this device's id.
        backend("bindAlipay", "authCode" to "ali-1", "resultCode" to "200", "resultStatus" to "9000")
        click(p.requireView(), R.id.btn_withdraw)
        waitToast("提现成功，将在24小时内到账")
        // 1.50 minus the 0.30 item leaves 1.20.
        TestSupport.idleUntil { text(p, R.id.tv_balance) == "1.20" }
    }

    @Test fun phoneVerifiedWithdrawsOnceNotAgainWhenTheViewIsRebuilt() {
        earn(20)
        val (main, p) = open(0, "1.50")
        // Marking the phone as verified starts the withdraw by itself, without a click.
        p.mViewModel.phoneVerified.value = true
        waitToast("请先绑定支付宝") // the withdraw ran: captcha, then the unbound account
        ShadowToast.reset()
        // Detaching and attaching the fragment rebuilds its view and observers; the earlier
        // verified flag must not start a second withdraw.
        main.supportFragmentManager.beginTransaction().detach(p).commitNow()
        main.supportFragmentManager.beginTransaction().attach(p).commitNow()
        repeat(10) { Thread.sleep(100); idle() } // time for a captcha and a withdraw to answer
        // The toasts were reset, so no toast at all proves that no second withdraw answered.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test fun bigItemVerifiesByDialogCaptchaThenPhone() {
        // 5000 + 390 × 500 = 200000 gold, which is 20.00 yuan, enough for the 20 yuan item.
        earn(390)
        // Five withdraw videos are recorded ahead, so the video gate does not stop the big item.
        repeat(5) { backend("addWithdrawVideo") }
        backend("bindAlipay", "authCode" to "ali-1", "resultCode" to "200", "resultStatus" to "9000")
        val (main, p) = open(0, "20.00")
        shareViewModel().needStartWithdraw.value = true
        tap(p.mDatabind.rvRedPaper, 2) // 20元: big, phone check
        click(p.requireView(), R.id.btn_withdraw)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_msg).text.contains("首次提现"))
        assertEquals(300, TestSupport.dialogWidthDp(dialog)) // as wide as its layout asks
        dialog.findViewById<android.view.View>(R.id.verify_btn).performClick()
        // captcha passed on the backend; then the phone permission is asked: refused, the phone check fails
        TestSupport.idleUntil { shadowOf(main).lastRequestedPermission != null }
        val req = shadowOf(main).lastRequestedPermission
        // Delivers the denial straight to the activity's permission callback with the recorded
        // request code.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitToast("验证失败")
        // The failed phone check leaves the balance untouched.
        assertEquals("20.00", text(p, R.id.tv_balance))
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        click(p.requireView(), R.id.btn_withdraw)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.verify_btn).performClick()
        waitToast("提现成功，将在24小时内到账")
        // Withdrawing 20.00 of 20.00 leaves 0.00.
        TestSupport.idleUntil { text(p, R.id.tv_balance) == "0.00" }
    }

    @Test fun yuanbaoPageListsYuanbaoAmounts() {
        earn(3)
        // Three rounds give 600 yuanbao, shown as a count on the yuanbao tab.
        val (_, p) = open(1, "600")
        assertEquals("金元宝余额(个)", text(p, R.id.tv_balance_label))
        // The subtitle converts 600 yuanbao at 1000 per yuan to about 0.60.
        assertEquals("≈0.60元", text(p, R.id.tv_balance_subtitle))
        val rv = p.mDatabind.rvRedPaper
        assertTrue((rv.adapter as GoldCoinAdapter).data[0].isSelect)
        assertEquals("去提现", text(p, R.id.btn_withdraw))
        tap(rv, 2)
        assertEquals("立即赚钱", text(p, R.id.btn_withdraw))
    }

    @Test fun bindResultGoesToPageOfItsTypeThenPanelWithdraws() {
        earn(2)
        val (_, p) = open(1, "400")
        ShadowToast.reset()
        shareViewModel().bindResult.value = "code-1" // a code for the other page type binds nothing here
        shareViewModel().withdrawEvent.value = WithdrawEvent("g1", "1", "0.30") // nor does its withdraw
        // Real time passes first, so background answers can arrive before the looper runs their
        // posts.
        Thread.sleep(300); idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // Opens the WeChat panel, from which the following withdraw runs.
        click(p.requireView(), R.id.tv_open_panel)
        click(p.requireView(), R.id.btn_withdraw) // not bound: WeChat authorises, its code binds this page
        waitToast("绑定成功")
        click(p.requireView(), R.id.btn_withdraw) // the WeChat panel withdraws once bound
        waitToast("提现成功，将在24小时内到账")
        // 400 yuanbao minus the 300 of the first item leaves 100.
        TestSupport.idleUntil { text(p, R.id.tv_balance) == "100" }
    }
}
