/*
 * Holds app-wide LiveData for the withdraw and account flows, reached through appViewModel, which
 * builds one AppViewModel per Application instance. The red paper data is created once and handed
 * to ShareViewModel, so a write through getRedPaperData reaches observers of share.redPaperResult.
 * Auth answers from the login and payment flows arrive as one-shot events.
 */
package com.jingling.common.app

import androidx.lifecycle.MutableLiveData
import com.jingling.common.model.videoshow.RedPaperModel

/** App-wide withdraw and sign-in state: the red paper data, bound accounts and auth results. */
class AppViewModel {
    /**
     * The one instance that is also shared with ShareViewModel below. Replacing only this field
     * would split the two.
     */
    private val redPaperData = EventLiveData<RedPaperModel.Result>()
    /**
     * Plain MutableLiveData, so a new observer gets the last value that was set.
     */
    private val wechatBound = MutableLiveData<Boolean>()
    private val alipayBound = MutableLiveData<Boolean>()
    private val wechatAuthCode = EventLiveData<String>()
    private val alipayAuthResult = EventLiveData<AlipayAuthResult>()
    private val yiDunAuthResult = EventLiveData<YiDunAuthResult>()
    private val phoneVerifiedEvent = EventLiveData<Boolean>()

    /** The withdraw pages' shared state; its redPaperResult is [getRedPaperData]. */
    val share = ShareViewModel(redPaperData)

    fun getRedPaperData() = redPaperData
    fun getWechatBound() = wechatBound
    fun getAlipayBound() = alipayBound
    fun getWechatAuthCode() = wechatAuthCode
    fun getAlipayAuthResult() = alipayAuthResult
    fun getYiDunAuthResult() = yiDunAuthResult
    fun getPhoneVerifiedEvent() = phoneVerifiedEvent
}

/** Events and state shared by the withdraw pages. */
class ShareViewModel(val redPaperResult: EventLiveData<RedPaperModel.Result>) {
    val resetSelectionEvent = EventLiveData<Boolean>()
    val depositSuccess = EventLiveData<Boolean>()

    /** "<authCode>-<pageType>": only the page of that type binds the code. */
    val bindResult = EventLiveData<String>()
    val withdrawEvent = EventLiveData<WithdrawEvent>()

    /** Earn mode: the amount the user chose above the balance, and its page. */
    val pendingWithdrawId = MutableLiveData<String>()
    val withdrawPageType = MutableLiveData<Int>()
    val phoneBound = MutableLiveData<Boolean>()
    val needStartWithdraw = MutableLiveData<Boolean>()
}

/** A withdraw asked from elsewhere (type "1" red paper / "2" yuanbao). */
data class WithdrawEvent(val withdrawId: String, val type: String, val money: String)

/** The one-tap phone login's answer, for the backend to check. */
data class YiDunAuthResult(val token: String, val accessToken: String)

/** The Alipay authorization's answer, for the backend to check. */
class AlipayAuthResult(private val authCode: String, private val resultCode: String, private val resultStatus: String) {
    fun getAuthCode() = authCode
    fun getResultCode() = resultCode
    fun getResultStatus() = resultStatus
}

// One AppViewModel per Application instance: a fresh app starts with no stale events.
private var scoped: Pair<BaseApplication, AppViewModel>? = null

val appViewModel: AppViewModel
    get() = scoped?.takeIf { it.first === BaseApplication.instance }?.second
        ?: AppViewModel().also { scoped = BaseApplication.instance to it }

/**
 * Always the share of the current appViewModel, so it is replaced when appViewModel is.
 */
fun shareViewModel(): ShareViewModel = appViewModel.share
