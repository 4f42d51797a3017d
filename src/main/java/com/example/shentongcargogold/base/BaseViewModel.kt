package com.example.shentongcargogold.base

import androidx.lifecycle.ViewModel
import com.example.shentongcargogold.parser.code
import com.example.shentongcargogold.parser.msg
import com.lxj.androidktx.livedata.StateLiveData

open class BaseViewModel : ViewModel() {


    // Code 500 is reported as empty state, anything else as error
    fun <T> assignment( t:Throwable,liveData: StateLiveData<T>) {
        // errMsg is written before the state is posted, so observers read this failure's message.
        if (t.code != 500) {
            liveData.errMsg = t.msg
            liveData.postError()
        } else {
            liveData.errMsg = t.msg
            liveData.postEmpty()
        }
    }

}
