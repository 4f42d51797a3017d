/*
 * Fetches pages of notice messages and marks messages as read, each through a form POST launched
 * in rxLifeScope. Each request has a StateLiveData field of the same name that receives the parsed
 * result on success. Any failure is handed, together with that field, to the base class's
 * assignment. The two requests share no state and need no call order.
 */
package com.example.shentongcargogold.app.main.home.message

import androidx.lifecycle.rxLifeScope

import com.example.shentongcargogold.app.data.MessageListData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData

import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MessageViewModel : BaseViewModel() {
    var messageGetList = StateLiveData<ObjectList<MessageListData>>()
    /**
     * Sends the category and page number with a fixed pageSize of 10.
     */
    fun messageGetList(category : String, curPage : Int){
        rxLifeScope.launch({
            RxHttp.postForm("https://company.example/company/noticeMessage/getList")
                .add("category", category)
                .add("curPage", curPage)
                .add("pageSize", 10)
                .toParser(MessageGetListParser())
                .await().apply {
                    messageGetList.postValueAndSuccess(this)
                }
        }, {
            assignment(it, messageGetList)
        })
    }

    var messageRed = StateLiveData<String>()
    /**
     * The ids are sent as the single string given, and the parsed result is held back 500 ms
     * before it is posted.
     */
    fun messageRed(messageList : String){
        rxLifeScope.launch({
            RxHttp.postForm("https://company.example/company/noticeMessage/isRead")
                .add("ids", messageList)
                .toParser(MessageRedParser())
                .delay(500)
                .await()
                .apply {
                    messageRed.postValueAndSuccess(this)
                }
        }, {
            assignment(it, messageRed)
        })
    }
}
