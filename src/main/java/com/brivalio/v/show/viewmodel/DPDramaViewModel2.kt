/*
 * Drives the drama home. loadDramaHome requests the home data and the SDK watch history, and, when
 * the loading flag is set, the catalogue from its first page. loadList pages through the catalogue
 * via the SDK, keeps the last page loaded in page, and emits each result as a DramaPageState that
 * says whether to replace or append. The new-user red packet check runs once per view model, after
 * the first successful home answer.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.brivalio.v.show.model.DPDramaModel
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.jingling.common.bean.NewUserRedBean
import com.jingling.common.bean.NewerSevenSignInBean
import com.jingling.common.bean.RtaTargetBean
import com.jingling.common.bean.drama.DramaHomeBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.AppConfigManager
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.SpUtils
import unnamed.ToastUtil

/** One answer of the catalogue: a first page (replaces the grid) or a next page (appended). */
class DramaPageState(
    val isSuccess: Boolean,
    val isLoadMore: Boolean,
    val hasMore: Boolean = false,
    val list: List<DPDramaModel> = emptyList(),
)

/** The drama home's data: balances and switches, the catalogue pages, the history and the flow's requests. */
class DPDramaViewModel2 : BaseViewModel() {
    /** Dramas played before, latest first (the header's last-watched row). */
    val dramaList = MutableLiveData<List<DPDrama>?>()
    /**
     * Failures are emitted too, with isSuccess false and the matching isLoadMore, so every
     * catalogue request gets an answer.
     */
    val dramaPageState = MutableLiveData<DramaPageState>()
    /**
     * Set to false only when a catalogue load finds the SDK not started. Nothing here sets it to
     * true.
     */
    val sdkInit = MutableLiveData<Boolean>()
    val homeBean = MutableLiveData<DramaHomeBean?>()
    val rtaIsTarget = MutableLiveData<RtaTargetBean?>()
    val signInBean = MutableLiveData<NewerSevenSignInBean?>()
    /** Once per page: a new user's red packet, or null when there is none. */
    val newUserRedPacket = MutableLiveData<NewUserRedBean?>()

    /**
     * Starts false, so loadDramaHome does not load the catalogue until setLoading(true).
     * refreshDramaPage clears it again.
     */
    private var loading = false
    /**
     * The last page loaded successfully. 0 means none, so the next request asks for page 1.
     */
    private var page = 0
    /**
     * Kept only in memory, so a new view model asks again, and then the stored KEY_NEW_USER_RED
     * flag decides.
     */
    private var redPacketAsked = false

    /** True makes the next loadDramaHome reload the catalogue from its first page. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** Home data, then the red packet check; the history; the first catalogue page when loading. */
    fun loadDramaHome() {
        // The red packet check waits for the home answer. A failure toasts and skips the check,
        // which can then run on a later call.
        RequestHelper.getRequest(this).getDramaHome(ResultCallBack({
            homeBean.value = it
            checkNewUserRedPacket()
        }, { ToastUtil.showToast(it.getErrorMsg()) }))
        // The history and catalogue requests start at once, without waiting for the home answer.
        loadHistory()
        if (loading) refreshDramaPage()
    }

    /** Balances only. */
    fun reloadCoins() {
        // The same request as loadDramaHome, but errors are ignored and no other request follows.
        RequestHelper.getRequest(this).getDramaHome(ResultCallBack({ homeBean.value = it }, {}))
    }

    fun refreshDramaPage() {
        loading = false
        // Resets before loading, so the next success is page 1 and replaces the grid.
        page = 0
        loadList()
    }

    /** The next catalogue page (the first after refreshDramaPage); page 1 starts with the title row. */
    fun loadList() {
        // page moves only on success, so a failed page is asked for again on the next call. After
        // pages 1 and 2, next is 3. If page 3 fails, page stays 2 and the next call asks for 3
        // again.
        val next = page + 1
        if (!DPSdk.isStartSuccess()) {
            sdkInit.value = false
            dramaPageState.value = DramaPageState(false, next > 1)
            return
        }
        DPSdk.factory().requestAllDrama(next, PAGE_SIZE, object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {
                dramaPageState.value = DramaPageState(false, next > 1)
            }

            override fun onSuccess(list: List<DPDrama>?, map: Map<String, Any>?) {
                page = next
                val models = list.orEmpty().map { DPDramaModel(it) }
                // hasMore is true only when the map holds has_more equal to the Boolean true, so a
                // missing key ends the paging. Only page 1 gets the title row in front.
                dramaPageState.value = DramaPageState(true, next > 1, map?.get("has_more") == true,
                    if (next == 1) listOf(DPDramaModel(null, DPDramaModel.TYPE_TITLE)) + models else models)
            }
        })
    }

    private fun loadHistory() {
        // Only the first HISTORY_SIZE entries are loaded here. The history page asks for all of
        // them.
        DPSdk.factory().getDramaHistory(1, HISTORY_SIZE, object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {}

            override fun onSuccess(list: List<DPDrama>?, map: Map<String, Any>?) {
                dramaList.value = list.orEmpty()
            }
        })
    }

    /** Asked once, after the first home data: only a new user who has not had the packet gets one. */
    private fun checkNewUserRedPacket() {
        if (redPacketAsked) return
        redPacketAsked = true
        // isNew must be exactly 1, and a set KEY_NEW_USER_RED flag rules the packet out. In both
        // of these cases null is emitted, so the page still gets an answer.
        if (AppConfigManager.config.userData?.isNew != 1 || SpUtils.getBoolean("KEY_NEW_USER_RED")) {
            newUserRedPacket.value = null
            return
        }
        // A failed request also answers null, without a toast.
        RequestHelper.getRequest(this).getNewUserRedPacket(ResultCallBack({ newUserRedPacket.value = it },
            { newUserRedPacket.value = null }))
    }

    fun requestRtaTarget() {
        // A failure answers null, without a toast.
        RequestHelper.getRequest(this).getRtaTarget(ResultCallBack({ rtaIsTarget.value = it },
            { rtaIsTarget.value = null }))
    }

    /** A failure answers null: the page keeps the sign-in pending. */
    fun requestSignIn() {
        RequestHelper.getRequest(this).getSevenSignIn(ResultCallBack({ signInBean.value = it }, {
            ToastUtil.showToast(it.getErrorMsg())
            signInBean.value = null
        }))
    }

    companion object {
        const val PAGE_SIZE = 6
        const val HISTORY_SIZE = 20
    }
}
