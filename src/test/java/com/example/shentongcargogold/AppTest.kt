package com.example.shentongcargogold

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope
import backend.Backend
import com.bumptech.glide.Glide
import com.rxlife.coroutine.RxLifeScope
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rxhttp.wrapper.param.RxHttp
import java.io.IOException

/** Base of the app's tests: a fresh backend stand-in per test, the app pointed at it through the host; Glide bound to this test's app. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        // Without this, Glide's singleton would keep the previous test's Application.
        Glide.tearDown()
        backend = Host.startBackend()
    }

    @After
    fun stopBackend() = backend.shutdown()

    /** Every request fails as on a lost network, until [online]. */
    fun offline() = RxHttp.init(OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build())
    /**
     * Points requests at this test's backend again after offline.
     */
    fun online() = RxHttp.init(backend.client())

    /** A finger dragging [view] down (refresh) or up (load more) by half its height. */
    fun pull(view: View, down: Boolean) {
        // With a height of 400, down drags from 100 to 300 and up drags from 300 to 100.
        val from = view.height / 4f * if (down) 1 else 3
        val to = from + view.height / 2f * if (down) 1 else -1
        val t = SystemClock.uptimeMillis()
        // The events are down, a midway move, the end move, then up, all stamped with the same
        // time.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f, y, 0)) }
    }

    /** Every request this view model started has its reply handled (no RxLife coroutine of it runs); LiveData merges quick posts, so counting sets can't tell. */
    fun ViewModel.settled() = (RxLifeScope::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(rxLifeScope) as CoroutineScope)
        .coroutineContext.job.children.none()
}
