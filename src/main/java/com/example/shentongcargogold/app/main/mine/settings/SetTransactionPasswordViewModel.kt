/*
 * Holds the two network calls behind the transaction-password screen and exposes each result as a
 * StateLiveData that the activity observes. Each call posts a form inside rxLifeScope and parses
 * the response body into a String with ResponseParser. It then posts the value together with a
 * success state. A failure is passed to assignment together with that same live data.
 */
package com.example.shentongcargogold.app.main.mine.settings

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.MyApp
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SetTransactionPasswordViewModel : BaseViewModel() {
    var setPayPwdSendSms = StateLiveData<String>()
    var setPayPwd = StateLiveData<String>()

    /**
     * 发起设置交易密码验证码
     */
    fun setPayPwdSendSms(
        mobile: String,
    ) {
        rxLifeScope.launch({
            // The "test" field is sent as "1" only when the app is not a release build.
            val result = RxHttp.postForm("https://api.example/company/password/setPayPwdSendSms")
                .add("mobile", mobile)
                .add("test", if (!MyApp.get().mIsRelease) "1" else "")
                .toParser<String>(object : ResponseParser<String>() {})
                .await()

            setPayPwdSendSms.postValueAndSuccess(result)
        }, {
            assignment(it, setPayPwdSendSms)
        })
    }

    /**
     * 设置交易密码
     */
    fun setPayPwd(
        mobile: String,
        smsCode: String,
        pwd: String,
    ) {
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://api.example/company/password/setPayPwd")
                .add("mobile", mobile)
                .add("smsCode", smsCode)
                .add("pwd", pwd)
                .toParser<String>(object : ResponseParser<String>() {})
                .await()

            setPayPwd.postValueAndSuccess(result)
        }, {
            assignment(it, setPayPwd)
        })
    }

}
