/*
 * Fetches and updates company information over HTTP and exposes each outcome through a
 * StateLiveData that the screen observes. Each public method launches a coroutine in rxLifeScope
 * and parses the response with ResponseParser. On success it posts the parsed value with
 * postValueAndSuccess; on failure it passes the throwable and the same LiveData to assignment.
 */
package com.example.shentongcargogold.app.main.home.information

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.InformationMaintainData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.await
import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class InformationMaintainViewModel : BaseViewModel() {

    /**
     * Holds the parsed company record and is written only by companyInfo().
     */
    var companyInfo = StateLiveData<InformationMaintainData>()
    var companyModifyInfo = StateLiveData<String>()

    fun companyInfo() {
        rxLifeScope.launch({
            val data = RxHttp
                .postForm("https://api.cargo-portal.example/company/company/info")
                .toParser(object : ResponseParser<InformationMaintainData>() {})
                .await()
            companyInfo.postValueAndSuccess(data)
        }, {
            assignment(it, companyInfo)
        })
    }

    /**
     * Sends every entry of data as a form field and holds the awaited result back by 500 ms before
     * posting the parsed String body to companyModifyInfo.
     */
    fun companyModifyInfo(data:Map<String, Any>) {
        rxLifeScope.launch({
            val result = RxHttp
                .postForm("https://api.cargo-portal.example/company/company/modifyInfo")
                .addAll(data)
                .toParser(object : ResponseParser<String>() {})
                .delay(500)
                .await()
            companyModifyInfo.postValueAndSuccess(result)
        }, {
            assignment(it, companyModifyInfo)
        })
    }
}
