/*
 * Sends two phone requests through RequestHelper and reports the results through LiveData. Binding
 * only ever posts true. Requesting a code posts true or false, and both requests show a toast on
 * error. The getters return the mutable LiveData objects themselves, so callers can observe them
 * and also write to them.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

class SMSVerificationViewModel  : BaseViewModel() {

    private val bindResult: MutableLiveData<Boolean> = MutableLiveData()

    private val codeResult: MutableLiveData<Boolean> = MutableLiveData()

    fun getBindResult(): MutableLiveData<Boolean> {
        return bindResult
    }

    fun getCodeResult(): MutableLiveData<Boolean> {
        return codeResult
    }
    fun bindPhoneInfo(
        phone: String,
        code: String
    ) {
        // A failed bind leaves bindResult unchanged and only shows the error text, so an observer
        // never receives false from this call.
        RequestHelper.getRequest(this).bindPhoneInfo(phone,code,ResultCallBack(
            onSuccess = {
                getBindResult().value = true
            }, onError = {
                ToastUtil.showToast(it.getErrorMsg())
            }
        ))
    }

    /**
     * 获取验证码
     */
    fun getVerificationCode(
        phone: String
    ) {
        // Unlike bindPhoneInfo, a failure here also posts false, so observers learn about both
        // outcomes.
        RequestHelper.getRequest(this).getVerificationCode(phone,ResultCallBack(
            onSuccess = {
                getCodeResult().value = true
                ToastUtil.showToast("获取验证码成功")
            }, onError = {
                getCodeResult().value = false
                ToastUtil.showToast(it.getErrorMsg())
            }
        ))
    }

}
