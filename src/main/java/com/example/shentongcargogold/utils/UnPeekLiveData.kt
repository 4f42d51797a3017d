package com.example.shentongcargogold.utils

import androidx.lifecycle.MutableLiveData

/**
 * The LiveData GlobalInfo shares between all screens; value, postValue and observe are
 * MutableLiveData's.
 */
class UnPeekLiveData<T> : MutableLiveData<T>()
