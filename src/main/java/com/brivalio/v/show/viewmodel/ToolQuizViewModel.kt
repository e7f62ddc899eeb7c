/*
 * Holds the state of a quiz screen. Each request goes through RequestHelper, each response is
 * published into its own LiveData, and any failure is written into errorMessage. The home-page
 * response sets three counters: cgFbNum, skipDoubleRewardNum and fbJlTime. Claiming a red envelope
 * lowers cgFbNum locally, and canShowReward checks that count together with the local answer
 * count. Fetching a question list always triggers a home-page refresh afterwards. The view and
 * DatiCache maps are handed out as the live maps, and the companion fields are shared by every
 * instance.
 */
package com.brivalio.v.show.viewmodel

import android.util.Log
import android.view.View
import androidx.collection.ArraySet
import androidx.lifecycle.MutableLiveData
import com.jingling.common.bean.DatiCache
import com.jingling.common.bean.caige.CaigeDatiBean
import com.jingling.common.bean.caige.CaigeHomePageBean
import com.jingling.common.bean.caige.CaigeRedInfoBean
import com.jingling.common.bean.caige.CaigeSmallRedBean
import java.util.HashMap
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestHelper
import unnamed.RequestRepository
import unnamed.ResultCallBack

class ToolQuizViewModel :BaseViewModel(){
    /**
     * Counts answers since the last resetAnswerCount. It is only read by canShowReward.
     */
    private var answerCount = 0

    fun resetAnswerCount() {
        answerCount = 0
    }

    fun incrementAnswerCount() {
        answerCount++
    }

    /**
     * With the defaults (threshold 5, cgFbNum 8), answerCount 4 gives false and 5 gives true. Once
     * cgFbNum drops to 0 or below, the result is false no matter how many answers were given.
     */
    fun canShowReward(): Boolean {
        return answerCount >= skipDoubleRewardNum && cgFbNum >0
    }

    fun setCgFbNum(cgFbNum: Int) {
        this.cgFbNum = cgFbNum
    }

    fun setSkipDoubleRewardNum(skipDoubleRewardNum: Int) {
        this.skipDoubleRewardNum = skipDoubleRewardNum
    }

    fun setFbJlTime(fbJlTime: Int) {
        this.fbJlTime = fbJlTime
    }

    fun getFbJlTime(): Int {
        return fbJlTime
    }

    fun getCgFbNum(): Int {
        return cgFbNum
    }

    private val request by lazy { RequestRepository() }
    private var homePage: MutableLiveData<CaigeHomePageBean> = MutableLiveData()
    private var datiLiveData: MutableLiveData<CaigeDatiBean> = MutableLiveData()
    private var smallRed: MutableLiveData<CaigeSmallRedBean> = MutableLiveData()
    private var redInfo: MutableLiveData<CaigeRedInfoBean> = MutableLiveData()
    private var lqRedInfo: MutableLiveData<CaigeRedInfoBean> = MutableLiveData()
    private var errorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * The getters return these maps themselves, so entries that callers put in are exactly what
     * getView, getDati and updateLastAnswer read.
     */
    private var viewCache = HashMap<Long, View>()
    private var datiCache = HashMap<Long, DatiCache>()

    /**
     * These defaults hold only until requestCaigeHomePage succeeds and overwrites them.
     */
    private var skipDoubleRewardNum = 5

    /**
     * No setter exists, so this always stays 5.
     */
    private var maxSkipNum = 5

    private var cgFbNum =8 // 红包数量

    private var fbJlTime = 10


    private var selectedIds = ArraySet<String>()

    fun getMaxSkipNum(): Int {
        return maxSkipNum
    }

    /**
     * Companion fields belong to the class, not to an instance, so their values outlive any single
     * ViewModel and are seen by all of them.
     */
    companion object {
        private var cachedKey: String = ""

        var redId: String = ""

        fun getCachedKey(): String = cachedKey

        fun setCachedKey(key: String) {
            Companion.cachedKey = key
        }

        var savedIndex: Int = 1
    }

    fun getLqRedInfo(): MutableLiveData<CaigeRedInfoBean> {
        return lqRedInfo
    }

    fun getHomePage(): MutableLiveData<CaigeHomePageBean> {
        return homePage
    }

    fun getSmallRed(): MutableLiveData<CaigeSmallRedBean> {
        return smallRed
    }

    fun getRedInfo(): MutableLiveData<CaigeRedInfoBean> {
        return redInfo
    }

    fun getDatiLiveData(): MutableLiveData<CaigeDatiBean> {
        return datiLiveData
    }

    fun getSelectedIds(): ArraySet<String> {
        return selectedIds
    }


    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    /**
     * 获取首页信息
     */
    fun requestCaigeHomePage() {
        // A null response is ignored, which leaves the counters and homePage unchanged. The
        // counters are set before homePage is posted, so an observer that reads the getters sees
        // the new values.
        RequestHelper.getRequest(this).getCaigeHomePage(null, ResultCallBack(
            onSuccess = { response ->
                response?.let {
                    setCgFbNum(response.cg_fb_num)
                    setSkipDoubleRewardNum(response.skip_doublereward_num)
                    setFbJlTime(response.fb_jl_time)
                    getHomePage().value = response
                }
            },
            onError = {
                getErrorMessage().value = it.getErrorMsg()
            }
        ))
    }

    /**
     * 领取红包
     */
    fun requestGetCaiGeFbLqRed(red_id:String,fc:String,ad_active_time: Int) {
        Log.d("TAG+++", "requestGetCaiGeFbLqRed() called with: red_id = $red_id, fc = $fc")
        // On success cgFbNum is lowered by one locally without a refetch, for example from 8 to 7.
        // There is no floor on this value.
        RequestHelper.getRequest(this).getCaiGeFbLqRed(red_id,fc,ad_active_time.toString(), ResultCallBack(
            onSuccess = { response ->
                response?.let {
                    getLqRedInfo().value = response
                    setCgFbNum(getCgFbNum() -1)

                }
            },
            onError = {
                getErrorMessage().value = it.getErrorMsg()
            }
        ))
    }

    /**
     * 获取答题列表首个红包信息
     */
    fun requestCaigeZqjXiaoeRedNew() {
        RequestHelper.getRequest(this).getCaigeZqjXiaoeRedNew(ResultCallBack(
            onSuccess = { response ->
                response?.let {
                    getSmallRed().value = response
                }
            },
            onError = {
                getErrorMessage().value = it.getErrorMsg()
            }
        ))
    }

    /**
     * 获取普通竞赛列表
     */
    fun requestCaigeHllkkcgDati(isRefresh: Boolean, gj_id: String) {
        // The refresh flag is sent as the string "1" or "0".
        RequestHelper.getRequest(this).getCaigeHllkkcgDati(
            if (isRefresh) "1" else "0",
            gj_id, ResultCallBack(
                onSuccess = { response ->
                    response?.let {
                        // The follow-up home-page request reloads cgFbNum and the other counters
                        // from the server. That replaces any local decrements made since the last
                        // load.
                        getDatiLiveData().value = it
                        // 获取题目后，更新首页信息
                        requestCaigeHomePage()
                    }
                },
                onError = {
                    getErrorMessage().value = it.getErrorMsg()
                }
            )
        )
    }

    /**
     *  红包 首个信息回调
     */

    fun requestCaigeRedInfo(fc: String) {
        RequestHelper.getRequest(this).getCaigeRedInfo(fc, ResultCallBack(
            onSuccess = { response ->
                response?.let {
                    // redId is stored in the companion, so it stays readable after this instance
                    // is gone.
                    redId = response.red_id
                    getRedInfo().value = it
                }
            },
            onError = {
                getErrorMessage().value = it.getErrorMsg()
            }
        ))
    }

    var lastTime = -1L

    fun getView(index: Long): View? {
        return viewCache[index]
    }

    fun getViewCache(): HashMap<Long, View> {
        return viewCache
    }

    fun getDatiCache(): HashMap<Long, DatiCache> {
        return datiCache
    }

    fun getDati(index: Long): DatiCache? {
        return datiCache[index]
    }

    /**
     * If no DatiCache exists at this index, nothing happens. The entry must already have been put
     * into datiCache.
     */
    fun updateLastAnswer(index: Long, answerId: Int) {
        val dati = datiCache[index]
        dati?.let {
            it.lastAnswer = answerId
        }
    }
}
