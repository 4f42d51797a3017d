/*
 * Sends the login and SMS requests as form POSTs through RxHttp inside rxLifeScope, which ties
 * each coroutine to the ViewModel's lifetime. Each response is parsed by a ResponseParser subclass
 * into the declared type and published with postValueAndSuccess. A thrown error goes to assignment
 * together with the target StateLiveData, so observers of its state see the failure.
 */
package com.example.shentongcargogold.app.login

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.Api
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.MyApp
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LoginViewModel : BaseViewModel() {
    /**
     * One StateLiveData per request. The activity observes both its value and its state.
     */
    var passwordLogin = StateLiveData<LoginData>()
    var quickLogin = StateLiveData<LoginData>()

    /**
     * 密码登录
     */
    fun passwordLogin(
        usrename: String,
        pwd: String
    ) {
        rxLifeScope.launch({
            val data = RxHttp.postForm("https://company.logistics.example/company/login/loginPwd/")
                .add("account", usrename)
                .add("pwd", pwd)
                .toParser(object : ResponseParser<LoginData>() {})
                .delay(500)
                .await()
            passwordLogin.postValueAndSuccess(data)
        }, {
            assignment(it, passwordLogin)
        })
    }

    /**
     * 快捷登录
     */
    fun quickLogin(
        mobile: String,
        smsCode: String
    ) {
        rxLifeScope.launch({
            val data = RxHttp.postForm("https://company.logistics.example/company/login/loginSms")
                .add("mobile", mobile)
                .add("smsCode", smsCode)
                .toParser(object : ResponseParser<LoginData>() {})
                .delay(500)
                .await()
            passwordLogin.postValueAndSuccess(data)
        }, {
            assignment(it, quickLogin)
        })
    }

    /**
     * Holds the server's string reply to the SMS-code request.
     */
    var loginSendSms = StateLiveData<String>()

    /**
     * 快捷登录发送验证码
     */
    fun loginSendSms(
        mobile: String
    ) {
        rxLifeScope.launch({
            val data = RxHttp.postForm(Api.API_GET_CODE)
                .add("mobile", mobile)
                .add("test", if (MyApp.get().mIsRelease) "" else "1")
                .toParser(object : ResponseParser<String>() {})
                .await()
            loginSendSms.postValueAndSuccess(data)
        }, {
            assignment(it, loginSendSms)
        })
    }
}
