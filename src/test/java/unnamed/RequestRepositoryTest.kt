/*
 * Checks backend rules through RequestRepository's callbacks. A withdrawal is refused step by step
 * until the balance, the WeChat binding and the captcha are all in place. A reward's red_id
 * unlocks drama episodes only once. The ask helper turns each asynchronous call into a plain
 * return value, so one assertEquals can compare either the returned bean or the refusal message.
 */
package unnamed

import com.brivalio.v.show.TestSupport
import com.jingling.common.bean.CaptchaVerifyBean
import com.jingling.common.bean.HomePageBean
import com.jingling.common.bean.NewUserRedBean
import com.jingling.common.bean.WithdrawResultBean
import com.jingling.common.bean.drama.DramaRedBean
import com.jingling.common.model.videoshow.RedPaperModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Backend rules as the app meets them through RequestRepository. */
@RunWith(RobolectricTestRunner::class)
class RequestRepositoryTest {
    private val api = RequestRepository()

    @Before
    fun setUp() = TestSupport.startBackend()

    /** Runs one call; answers its data or, when refused, the backend's message. */
    private fun <T> ask(call: (ResultCallBack<T>) -> Unit): Any? {
        // Typed Any? because the same variable holds either the data bean or the error text.
        var out: Any? = null
        // A separate flag lets a call that succeeds with null data still end the wait.
        var done = false
        call(ResultCallBack({ out = it; done = true }, { out = it.getErrorMsg(); done = true }))
        TestSupport.idleUntil { done }
        return out
    }

    /**
     * Each call sends the same arguments, so the changing answers come only from the account state
     * built up between calls.
     */
    private fun withdraw() = ask<WithdrawResultBean> { api.withdraw("1", "g1", "1", "", it) }

    @Test
    fun withdrawChecksBalanceBindingAndVerificationThenDeducts() {
        // The order of refusals shows the order of the checks: balance first, then the WeChat
        // binding, then security verification. Each one is cleared by the call right after its
        // assertion.
        assertEquals("余额不足", withdraw())
        ask<NewUserRedBean> { api.getNewUserRedPacket(it) } // 5000 gold = 0.50 yuan
        assertEquals("请先绑定微信", withdraw())
        ask<Any> { api.bindWechat("wx-code", it) }
        assertEquals("请先完成安全验证", withdraw())
        ask<CaptchaVerifyBean> { api.verifyCaptcha("validate", "cap-g", it) }
        // The payout is 0.3, so the page that follows shows 0.50 - 0.30 = 0.20 left and payNum1
        // down to 1.
        assertEquals("0.3", (withdraw() as WithdrawResultBean).money)
        val page = ask<RedPaperModel.Result> { api.getRedPaperData(it) } as RedPaperModel.Result
        assertEquals("0.20", page.goldToYuan)
        assertEquals(1, page.payNum1)
    }

    @Test
    fun unlockConsumesTheRewardsRedId() {
        // reportReward issues the red_id that unlockDrama must present.
        val red = ask<DramaRedBean> { api.reportReward("1", "0.9", "0", "12.5", "", it) } as DramaRedBean
        val unlock = { ask<DramaRedBean> { api.unlockDrama("1", "12.5", red.red_id!!, "0", "1001", "6,7,8", it) } }
        assertEquals(setOf(6, 7, 8), (unlock() as DramaRedBean).jiShu)
        // Reusing the same red_id is refused, so one reward buys one unlock.
        assertEquals("解锁凭证无效，请重新观看视频", unlock())
        // The home page for drama 1001 lists the episodes unlocked by the first call, even though
        // the second call was refused.
        assertEquals(setOf(6, 7, 8), (ask<HomePageBean> { api.getHomePage("1001", it) } as HomePageBean).ji_shu)
    }
}
