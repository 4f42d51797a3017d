// Stand-in for AndroidKTX (com.lxj.androidktx): a MutableLiveData that also carries a load state.
package com.lxj.androidktx.livedata

import androidx.lifecycle.MutableLiveData

class StateLiveData<T> : MutableLiveData<T>() {

    enum class State { Idle, Loading, Success, Error, Empty }

    val state = MutableLiveData<State>()
    var errMsg: String = ""

    fun postValueAndSuccess(value: T) {
        postValue(value)
        state.postValue(State.Success)
    }

    fun postError() = state.postValue(State.Error)

    fun postEmpty() = state.postValue(State.Empty)
}
