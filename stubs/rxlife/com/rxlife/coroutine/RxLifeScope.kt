// Stand-in for RxLife-Coroutine: a main-thread scope that hands failures to onError.
package com.rxlife.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.Closeable

class RxLifeScope : Closeable {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun launch(block: suspend CoroutineScope.() -> Unit, onError: ((Throwable) -> Unit)? = null): Job =
        scope.launch {
            try {
                block()
            } catch (e: Throwable) {
                // A cancelled scope (ViewModel cleared) reports nothing.
                if (e is CancellationException && !isActive) throw e
                onError?.invoke(e)
            }
        }

    override fun close() = scope.cancel()
}
