/*
 * Fetches pages of lines and deletes lines through form POST requests, and publishes each outcome
 * through a StateLiveData that the UI observes. Each call launches a coroutine in rxLifeScope,
 * awaits the parsed result and posts it as a success. If the call throws, the error handler passes
 * the exception and the matching StateLiveData to assignment.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.LineListData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LineMaintenanceViewModel:BaseViewModel() {
    /**
     * Holds only the latest page, because each call overwrites it, so merging pages is left to the
     * observer.
     */
    var lineGetList = StateLiveData<ObjectList<LineListData>>()
    //建立航线-删除
    var lineDel = StateLiveData<String>()
    fun lineGetList(curPage:Int){
        rxLifeScope.launch ({
            // The page size is fixed at 10, and curPage is sent unchanged, so the caller tracks
            // which page comes next.
            val list = RxHttp.postForm("https://api.cargo.example/company/line/getList")
                .add("curPage",curPage)
                .add("pageSize",10)
                .toParser(LineGetListParser())
                .await()
            lineGetList.postValueAndSuccess(list)
        },{
            assignment(it,lineGetList)
        })
    }

    fun lineDel(id:String){
        rxLifeScope.launch ({
            val result = RxHttp.postForm("https://api.cargo.example/company/line/del")
                .add("id",id)
                .toParser(LineDelParser())
                .await()
            lineDel.postValueAndSuccess(result)
        },{
            assignment(it,lineDel)
        })
    }
}
