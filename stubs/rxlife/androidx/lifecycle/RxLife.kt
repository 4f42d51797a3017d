// Stand-in for RxLife-Coroutine: ViewModel.rxLifeScope, closed when the ViewModel is cleared.
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope

private const val JOB_KEY = "com.rxlife.coroutine.RxLifeScope.JOB_KEY"

val ViewModel.rxLifeScope: RxLifeScope
    get() = getTag<RxLifeScope>(JOB_KEY) ?: setTagIfAbsent(JOB_KEY, RxLifeScope())
