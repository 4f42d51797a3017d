/*
 * Fetches the company detail with a form POST inside a lifecycle-bound coroutine and publishes it
 * on companyDetail, which the activity observes for both data and state.
 */
package com.example.shentongcargogold.app.main.mine

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.CompanyDetail
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class QualificationCertificationViewModel :BaseViewModel(){
  var  companyDetail=StateLiveData<CompanyDetail>()
    fun companyDetail(){
        rxLifeScope.launch({
            // On success the parsed body is posted together with a success state.
            companyDetail.postValueAndSuccess(RxHttp.postForm("https://company.example/company/company/detail").toParser(object:ResponseParser<CompanyDetail>(){}).await())
        },{
            // Any failure in the request or parsing lands here and is handed to assignment with
            // the same LiveData.
            assignment(it, companyDetail)
        })
    }
}
