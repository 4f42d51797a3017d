/*
 * Loads one page of billing records through a form-encoded POST and hands the result, or the
 * error, to the single billList LiveData that screens observe. Each call to a billList overload
 * starts one request, and every response replaces the value held before it.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import androidx.lifecycle.rxLifeScope

import com.example.shentongcargogold.app.data.BillingManageData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class BillingManageViewModel : BaseViewModel() {

    //开票列表
    var billList = StateLiveData<ObjectList<BillingManageData>>()

    /**
     * This shortcut appends "1" to the endpoint path and sends an empty state filter.
     */
    fun billList(curPage: Int) {
        billList("1", curPage, "");
    }

    /**
     * url is glued directly onto the list path, so it must be the exact suffix. Page size is fixed
     * at 10 and type at "1".
     */
    fun billList(url: String, curPage: Int, state: String) {
        // The second lambda receives any exception thrown by the request or the parser.
        rxLifeScope.launch({
            val list =
                RxHttp.postForm("https://company.example/company/bill/list${url}")
                    .add("curPage", curPage)
                    .add("state", state)
                    .add("type", "1")
                    .add("pageSize", 10)
                    .toParser(object : ResponseParser<ObjectList<BillingManageData>>() {})
                    .await()
            billList.postValueAndSuccess(list)
        }, {
            // The error goes into the same LiveData, so one observer handles both outcomes.
            assignment(it, billList)
        });
    }

}
