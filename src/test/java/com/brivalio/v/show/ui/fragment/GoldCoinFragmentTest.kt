/*
 * Opens GoldCoinFragment, the yuanbao withdraw page, in BaseReplaceFragmentActivity after earn()
 * has credited the backend, and walks its withdraw paths: too little yuanbao, WeChat binding,
 * captcha, the daily limit, Alipay, the phone check for a big amount and the WeChat switch for
 * tiny amounts. open() must run before any other step, because it sets page. Balances follow
 * earn(): each round is 200 yuanbao, so 3 rounds give 600 and 50 give 10000.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.jingling.common.app.appViewModel
import com.jingling.common.model.videoshow.RedPaperModel
import com.jingling.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GoldCoinFragmentTest {
    /**
     * Set by open(); text() and every tap read through it.
     */
    private lateinit var page: GoldCoinFragment

    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** Opens the yuanbao page in BaseReplaceFragmentActivity and waits for the backend's [ybNum]. */
    private fun open(ybNum: String) {
        // The page is not added directly: start() asks MainActivity to start the host, and the
        // recorded intent is then built into a real host activity.
        val main = TestSupport.launchMain().get()
        BaseReplaceFragmentActivity.start(GoldCoinFragment(), main, Bundle(), null)
        val host = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestSupport.idleUntil { host.supportFragmentManager.fragments.firstOrNull()?.view != null }
        page = host.supportFragmentManager.fragments.first() as GoldCoinFragment
        // Waiting for the exact yuanbao count proves the backend's data reached the page before
        // any tap.
        TestSupport.idleUntil { text(R.id.tv_yb_num) == ybNum }
        idle()
    }

    @Test fun refusalsWechatBindCaptchaAndWithdraw() {
        earn(3)
        open("600")
        // 600 yuanbao shows as about 0.60 yuan, so 1000 yuanbao count as one yuan here.
        assertEquals("≈0.60元", text(R.id.tv_yb_to_yuan))
        assertTrue((page.mDatabind.rvRedPaper.adapter as GoldCoinAdapter).data[0].isSelect)
        tap(page.mDatabind.rvRedPaper, 1) // 1元 above 0.60元
        click(page.requireView(), R.id.btn_withdraw)
        waitToast("元宝不足")
        tap(page.mDatabind.rvRedPaper, 0)
        click(page.requireView(), R.id.btn_withdraw) // WeChat not bound: login, its code binds it
        waitToast("微信绑定成功")
        click(page.requireView(), R.id.btn_withdraw) // captcha, its server check, then the withdraw
        waitToast("提现成功，将在24小时内到账")
        // The first withdraw took 300 of the 600 yuanbao.
        TestSupport.idleUntil { text(R.id.tv_yb_num) == "300" }
        click(page.requireView(), R.id.btn_withdraw)
        // A second withdraw on the same day is refused with the daily limit toast.
        waitToast("今日付款次数超过限制，请明日再来！")
    }

    @Test fun alipayAuthBindsThenWithdrawsWithType2() {
        earn(2)
        open("400")
        click(page.requireView(), R.id.tv_alipay)
        // Tapping Alipay turns the WeChat choice off in the view model.
        assertFalse(page.mViewModel.getIsWechatPay().value!!)
        click(page.requireView(), R.id.btn_withdraw) // auth info, Alipay's answer, bind
        waitToast("支付宝绑定成功")
        click(page.requireView(), R.id.btn_withdraw)
        waitToast("提现成功，将在24小时内到账")
        // 400 yuanbao minus the 300 of the first item leaves 100.
        TestSupport.idleUntil { text(R.id.tv_yb_num) == "100" }
    }

    @Test fun bigAmountGoesDialogCaptchaThenPhoneCheck() {
        earn(50)
        open("10000")
        // The phone permission is granted up front, so the phone check can pass without a prompt.
        shadowOf(page.requireActivity().application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        tap(page.mDatabind.rvRedPaper, 2) // 10元: big, phone check
        click(page.requireView(), R.id.btn_withdraw)
        waitToast("微信绑定成功")
        click(page.requireView(), R.id.btn_withdraw)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.verify_btn).performClick()
        waitToast("提现成功，将在24小时内到账") // the backend refuses it without captcha or phone check
        // Withdrawing the full 10 yuan empties the 10000 yuanbao.
        TestSupport.idleUntil { text(R.id.tv_yb_num) == "0" }
    }

    @Test fun underThirtyCentsTurnsWechatOff() {
        earn(1)
        open("200")
        // the backend's data plus an amount under 0.3元
        val r = appViewModel.getRedPaperData().value!!
        // Appends a 0.1 yuan item after the backend's items; it lands at adapter position 3.
        r.lList.userYbList = r.lList.userYbList + RedPaperModel.Result.LList.UserYb().apply { id = 9; money = 0.1; captchaId = ""; verifyMode = "" }
        appViewModel.getRedPaperData().value = r
        idle()
        // Selecting the item under 0.3 yuan disables the WeChat choice and switches payment away
        // from WeChat.
        tap(page.mDatabind.rvRedPaper, 3)
        val wechat = page.requireView().findViewById<TextView>(R.id.tv_wechat)
        assertFalse(wechat.isEnabled)
        assertFalse(page.mViewModel.getIsWechatPay().value!!)
        // Going back to a larger item enables the WeChat button again, but the choice stays off
        // until tapped.
        tap(page.mDatabind.rvRedPaper, 1)
        assertTrue(wechat.isEnabled)
        assertFalse(page.mViewModel.getIsWechatPay().value!!)
    }
}
