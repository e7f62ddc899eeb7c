/*
 * Keeps the detail page's home data in LiveData along with the drama the page last set. It sends
 * backend requests for home data by drama id and for play reports.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.dp.DPDrama
import com.jingling.common.bean.HomePageBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.LogUtil
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

/** Detail page data: the drama on screen, its home data (balances, circle, ji_shu) and play reports. */
class DPDramaDetailViewModel : BaseViewModel() {

    private val homePage = MutableLiveData<HomePageBean>()
    private var drama: DPDrama? = null

    /**
     * Returns the mutable holder itself, so callers can also write to it.
     */
    fun homePageData(): MutableLiveData<HomePageBean> = homePage

    fun setCurrentDrama(drama: DPDrama?) {
        this.drama = drama
    }

    fun loadHomePage(dramaId: String) {
        // A null answer keeps the previous value, and an error only shows a toast.
        RequestHelper.getRequest(this).getHomePage(dramaId, ResultCallBack(
            onSuccess = { bean -> bean?.let { homePage.value = it } },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }

    /** Reports a played episode; the answer carries nothing the page shows. */
    fun reportPlay(dramaId: String, index: String) {
        // Errors are only logged, and nothing is shown to the user.
        RequestHelper.getRequest(this).reportPlay(dramaId, index, ResultCallBack(
            onSuccess = {},
            onError = { LogUtil.d("DPDramaDetailViewModel", it.getErrorMsg()) }
        ))
    }
}
