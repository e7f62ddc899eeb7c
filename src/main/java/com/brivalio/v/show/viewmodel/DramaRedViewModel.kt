/*
 * Wraps four backend requests whose answers go to LiveData. reportReward and unlock both write
 * redBean, and getRedId tells an observer which step answered: true after reportReward, false
 * after unlock. The circle packet has its own pair: getCircleRed feeds circleRed and
 * receiveCircleRed feeds circleReceived. Every error shows a toast and leaves the values
 * unchanged.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jingling.common.bean.drama.DramaRedBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

/**
 * Drama red packets: the unlock dialog's two steps (reportReward gives a red id, unlock spends it)
 * on [redBean], and the circle red packet (getCircleRed, receiveCircleRed).
 */
class DramaRedViewModel : BaseViewModel() {

    val redBean = MutableLiveData<DramaRedBean?>()
    val circleRed = MutableLiveData<DramaRedBean?>()
    val circleReceived = MutableLiveData<DramaRedBean?>()

    fun reportReward(source: String, money: String, duration: String, adEcpm: String, extra: String) {
        // A null answer is dropped. The flag is set on the answer object before it is posted.
        RequestHelper.getRequest(this).reportReward(source, money, duration, adEcpm, extra, ResultCallBack(
            onSuccess = { bean -> bean?.let { redBean.value = it.apply { getRedId = true } } },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }

    fun unlock(source: String, adecpm: String, redId: String, duration: String, dramaId: String, indices: String) {
        // The redId from reportReward's answer is what this step spends.
        RequestHelper.getRequest(this).unlockDrama(source, adecpm, redId, duration, dramaId, indices, ResultCallBack(
            onSuccess = { bean -> bean?.let { redBean.value = it.apply { getRedId = false } } },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }

    fun getCircleRed() {
        // Unlike the others, this also posts a null answer, so circleRed observers can receive
        // null.
        RequestHelper.getRequest(this).getCircleRed(ResultCallBack(
            onSuccess = { circleRed.value = it },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }

    fun receiveCircleRed(redId: String) {
        // Null answers are dropped, so circleReceived observers only see a real result.
        RequestHelper.getRequest(this).receiveCircleRed(redId, ResultCallBack(
            onSuccess = { bean -> bean?.let { circleReceived.value = it } },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }
}
