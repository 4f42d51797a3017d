/*
 * Posts a form request for the current user's info, parses the reply with UserInfoParser, and
 * publishes either the data or the failure through one StateLiveData that screens observe.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.base.BaseViewModel
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class AccountManageViewModel : BaseViewModel() {

    var getUserInfo = StateLiveData<LoginData>()

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        rxLifeScope.launch( {

            val data = RxHttp.postForm("https://company.cargo.example/company/user/info")
                .toParser<LoginData>(UserInfoParser())
                .await()
            // Sets the parsed value and marks the state as success in a single call.
            getUserInfo.postValueAndSuccess(data)


        }, { assignment(it, getUserInfo) })

    }
}
