/*
 * Loads one billing record by id: the id is posted as a form field, the reply is parsed into
 * BillingManageData, and the result is published through billDetail. The request runs in
 * rxLifeScope, and any failure goes to assignment together with billDetail so its observers learn
 * of the error.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.BillingManageData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class BillingDetailsViewModel : BaseViewModel() {
    var billDetail = StateLiveData<BillingManageData>()
    fun billDetail(id:String) {
        rxLifeScope.launch({
            val detail = RxHttp.postForm("https://company.freight.example/company/bill/detail")
                .add("id",id)
                .toParser(object : ResponseParser<BillingManageData>() {})
                .await()
            billDetail.postValueAndSuccess(detail)

        }, {
            assignment(it, billDetail)

        })
    }
}
