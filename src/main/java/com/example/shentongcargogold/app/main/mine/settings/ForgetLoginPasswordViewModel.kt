/*
 * Runs the three network steps of a forgotten-login-password flow: sending an SMS code, confirming
 * that code, and setting a new password. Each method posts a form with the mobile number to its
 * endpoint inside rxLifeScope and parses the reply as a String. On success it posts the reply to
 * that step's own StateLiveData. On failure it passes the error and the same live data to
 * assignment. The methods don't call each other, so the screen must call them in order.
 */
package com.example.shentongcargogold.app.main.mine.settings

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.MyApp
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ForgetLoginPasswordViewModel:BaseViewModel() {

    var forgetPwdSendSms = StateLiveData<String>()

    /**
     * 忘记登录密码发送短信接口
     */
    fun forgetPwdSendSms(
        mobile: String
    ) {
        rxLifeScope.launch({
            RxHttp.postForm("https://portal.freight.example/company/password/forgetPwdSendSms")
                .add("mobile", mobile)
                .add("test",if(!MyApp.get().mIsRelease) "1" else "")
                .toParser(ForgetPwdSendSmsResponseParser())
                .await()
                .let {
                    forgetPwdSendSms.postValueAndSuccess(it)
                }
        },
            {
                // Errors go to the same live data that success uses, so one observer sees both
                // outcomes of this request.
                assignment(it,forgetPwdSendSms)
            }
        )
    }

    /**
     * Observed for the result of confirmPwdSMS.
     */
    var confirmPwdSMS = StateLiveData<String>()

    /**
     * 忘记登录密码确认验证码接口
     */
    fun confirmPwdSMS(
        mobile: String,
        smsCode : String
    ) {
        rxLifeScope.launch({
            RxHttp.postForm("https://portal.freight.example/company/password/confirmPwdSMS")
                .add("mobile", mobile)
                .add("smsCode", smsCode)
                .toParser(ConfirmPwdSMSResponseParser())
                .await()
                .let {
                    confirmPwdSMS.postValueAndSuccess(it)
                }
        },{assignment(it,confirmPwdSMS)})
    }


    /**
     * Observed for the result of installPwd.
     */
    var installPwd = StateLiveData<String>()

    /**
     * 忘记登录密码设置新密码接口
     */
    fun installPwd(
        mobile: String,
        newPwd : String
    ) {
        rxLifeScope.launch({
            RxHttp.postForm("https://portal.freight.example/company/password/installPwd")
                .add("mobile", mobile)
                .add("newPwd", newPwd)
                .toParser(InstallPwdResponseParser())
                .await()
                .let {
                    installPwd.postValueAndSuccess(it)
                }
        },{assignment(it,installPwd)})
    }

}
