/*
 * Posts the line form fields to the line-save endpoint and publishes the parsed String result, or
 * the failure, through the lineSave state live data.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.base.BaseViewModel
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class AddLineMaintenanceViewModel : BaseViewModel() {
    var lineSave = StateLiveData<String>()

    fun lineSave(data : Map<String, Any>) {
        rxLifeScope.launch({
            val result = RxHttp.postForm("https://cargo.example/company/line/save")
                .addAll(data)
                .toParser<String>(LineSaveResponseParser())
                .delay(500)
                .await()
            lineSave.postValueAndSuccess(result)
        }, {
            assignment(it, lineSave)
        })
    }
}
