/*
 * Runs three form POSTs for resetting a transaction password: sending an SMS to a mobile number,
 * confirming the SMS code, and setting the new password. Each method launches a coroutine in
 * rxLifeScope, parses the reply to a String with its own ResponseParser subclass, and reports
 * success or failure through its own StateLiveData. Nothing here enforces calling them in order,
 * so each one stands alone.
 */
package com.example.shentongcargogold.app.main.mine.settings

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.MyApp
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ForgetTransctionPasswordViewModel : BaseViewModel() {

    //忘记交易密码发送短信
    var forgetPayPwdSendSms = StateLiveData<String>()

    //确认交易密码短信验证码
    var confirmPaySMS = StateLiveData<String>()

    //设置交易密码
    var setPayPwd = StateLiveData<String>()


    fun forgetPayPwdSendSms(
        mobile: String
    ) {
        rxLifeScope.launch({
            // The test field is "1" only when MyApp reports a non-release build.
            val result = RxHttp.postForm("https://api.example/company/password/forgetPayPwdSendSms")
                .add("mobile", mobile)
                .add("test", if (MyApp.get().mIsRelease) "" else "1")
                .toParser(ForgetPayPwdSendSmsResponseParser())
                .await()
            forgetPayPwdSendSms.postValueAndSuccess(result)
        }, {
            // Errors thrown by the request or its parsing inside await reach this handler, which
            // passes them to assignment together with the LiveData.
            assignment(it, forgetPayPwdSendSms)
        }
        )
    }

    fun confirmPaySMS(
        mobile: String,
        smsCode: String
    ) {
        rxLifeScope.launch({
            // The SMS code is sent exactly as given, with no format check before the request.
            val result = RxHttp.postForm("https://api.example/company/password/confirmPaySMS")
                .add("mobile", mobile)
                .add("smsCode", smsCode)
                .toParser(ConfirmPaySmsResponseParser())
                .await()
            confirmPaySMS.postValueAndSuccess(result)
        }, {
            assignment(it, confirmPaySMS)
        }
        )
    }

    fun setPayPwd(
        mobile: String,
        newPwd: String
    ) {
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://api.example/company/password/setPayPwd")
                .add("mobile", mobile)
                .add("newPwd", newPwd)
                .toParser(SetPayPwdResponseParser())
                .await()
            // Observers of setPayPwd receive the server's parsed String on success.
            setPayPwd.postValueAndSuccess(result)
        }, {
            assignment(it, setPayPwd)
        }
        )
    }
}
