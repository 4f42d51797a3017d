/*
 * Loads and saves the company's billing configuration, each as a form POST whose result lands in
 * its own StateLiveData. confDetail() parses the reply into ConfDetail, and modifyconf() sends a
 * map of fields and gets back a String. Both run in rxLifeScope, so the work is tied to the
 * ViewModel's lifetime. On success the value and a success state are posted together. On failure
 * the error and the same live data go to assignment.
 */
package com.example.shentongcargogold.app.main.mine

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.ConfDetail
import com.example.shentongcargogold.base.BaseViewModel
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

private const val urlConfDetail = "https://api.freight.example/company/bill/confDetail"
private const val urlModifyConf = "https://api.freight.example/company/bill/modifyConf"

class BillingSettingsViewModel: BaseViewModel() {

    var confDetail = StateLiveData<ConfDetail>()
    fun confDetail() {
        rxLifeScope.launch({
            confDetail.postValueAndSuccess(
                RxHttp.postForm(urlConfDetail)
                    .toParser(ConfDetailResponseParser())
                    .await()
            )
        }, {
            assignment(it,confDetail)
        })
    }

    var modifyconf = StateLiveData<String>()
    /**
     * Each map entry becomes one form field through addAll, and delay(500) holds the parsed result
     * half a second before it is posted.
     */
    fun modifyconf(data:Map<String,Any>) {
        rxLifeScope.launch({
            modifyconf.postValueAndSuccess(
                RxHttp.postForm(urlModifyConf)
                    .addAll(data)
                    .toParser(ModifyconfResponseParser())
                    .delay(500)
                    .await()
            )
        }, {
            assignment(it,modifyconf)
        })
    }

}
