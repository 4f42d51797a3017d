/*
 * Wraps two form POSTs, each launched in rxLifeScope: one sends the old password as "oldPwd", and
 * the other sends "newPwd". Each parsed String result is posted as a success to its own
 * StateLiveData, and any failure goes to assignment with that same LiveData, so observers get
 * success and error on one channel.
 */
package com.example.shentongcargogold.app.main.mine.settings

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ChangeTransactionPasswordViewModel : BaseViewModel() {

    var confirmPayPwd = StateLiveData<String>()
    var installPayPwd = StateLiveData<String>()

    fun confirmPayPwd(pwd: String){
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://company.cargo.example/company/password/confirmPayPwd")
                .add("oldPwd",pwd)
                .toParser<String>(object:ResponseParser<String>(){}).await()
            confirmPayPwd.postValueAndSuccess(result)
        },{
            assignment(it, confirmPayPwd)
        })
    }
    fun installPayPwd(mobile: String,newPwd: String){
        rxLifeScope.launch({
            // The activity calls this only after confirmPayPwd has posted a success.
            val result = RxHttp.postForm("https://company.cargo.example/company/password/installPayPwd")
                .add("newPwd",newPwd)
                .toParser<String>(object:ResponseParser<String>(){}).await()
            installPayPwd.postValueAndSuccess(result)
        },{
            assignment(it, installPayPwd)
        })
    }
}
