/*
 * Fetches one page of account flow records from a given URL and publishes it through the flow
 * StateLiveData that AccountDetailedFragment observes.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.AccountDetailedData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class AccountDetailedViewModel:BaseViewModel() {

    var flow = StateLiveData<ObjectList<AccountDetailedData>>()

    fun flow(url:String,curPage:Int) {
        rxLifeScope.launch({
            // Posts curPage and a fixed pageSize of 10 as form fields; success posts the parsed
            // page along with a success state, and errors go to assignment together with flow.
            val response = RxHttp.postForm(url)
                .add("curPage",curPage)
                .add("pageSize",10)
                .toParser(AccountDetailedFlowResponseParser()).await()
            flow.postValueAndSuccess(response)
        },{
            assignment(it,flow)
        })
    }

}
