package com.example.shentongcargogold.base

import androidx.lifecycle.ViewModel
import com.example.shentongcargogold.parser.code
import com.example.shentongcargogold.parser.msg
import com.lxj.androidktx.livedata.StateLiveData

open class BaseViewModel : ViewModel() {


    // Code 500 is reported as empty state, anything else as error
    fun <T> assignment( t:Throwable,liveData: StateLiveData<T>) {
        // State is posted before errMsg is written, so an observer run at once may still see the
        // previous message.
        if (t.code != 500) {
            liveData.postError()
            liveData.errMsg = t.msg
        } else {
            liveData.postEmpty()
            liveData.errMsg = t.msg
        }
    }

}
