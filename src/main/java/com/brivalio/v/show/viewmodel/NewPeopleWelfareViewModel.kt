/*
 * Asks the backend for the welfare pages and puts the list from the answer into pages.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jingling.common.bean.NewPeopleWelfareBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestHelper
import unnamed.ResultCallBack
import unnamed.ToastUtil

/** Loads the welfare dialog's pages from the backend. */
class NewPeopleWelfareViewModel : BaseViewModel() {

    val pages = MutableLiveData<List<NewPeopleWelfareBean.Page>>()

    fun loadPages() {
        // A null answer or a null list leaves pages unchanged, and errors only show a toast.
        RequestHelper.getRequest(this).getWelfarePages(ResultCallBack(
            onSuccess = { bean -> bean?.list?.let { pages.value = it } },
            onError = { ToastUtil.showToast(it.getErrorMsg()) }
        ))
    }
}
