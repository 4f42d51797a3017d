/*
 * Posts the two password forms inside rxLifeScope and publishes each parsed String result through
 * its own StateLiveData for the activity to observe. The old-password check is meant to come
 * before installPwd, but nothing here enforces that order. Any exception goes to assignment
 * together with the LiveData of the request that failed.
 */
package com.example.shentongcargogold.app.main.mine.settings

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ChangePasswordViewModel:BaseViewModel() {
    /**
     * Its posted value is what starts the new-password request in the activity.
     */
    var confirmPassWord=StateLiveData<String>()

    var installPwd=StateLiveData<String>()

    /**
     * 确认旧密码
     */
    fun confirmPassWord(pwd:String){
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://company.example/company/password/confirmPassWord")
                .add("oldPwd",pwd).toParser(ConfirmPassWordParser()).await()
            confirmPassWord.postValueAndSuccess(result)
        },{
            assignment(it,confirmPassWord)
        })
    }

    /**
     *  设置新密码
     */
    fun installPwd(mobile: String,newPwd:String){
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://company.example/company/password/installPwd")
                .add("mobile",mobile).add("newPwd",newPwd).toParser(InstallPwdParser()).await()
            installPwd.postValueAndSuccess(result)
        },{
            assignment(it,installPwd)
        })
    }


}
