/*
 * Checks the main screen's broader behaviour: web pages and their JavaScript bridge, tab switching
 * and the double-back exit, region pickers with and without server regions, and the update dialog
 * and download. It also checks how ResponseParser together with BaseViewModel.assignment turns
 * replies into values or error states. tab clicks one tab of the main tab bar and then calls
 * Host.waitUntil with an always-true condition before the caller inspects the fragments.
 */
package com.example.shentongcargogold

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.Api
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.MainActivity
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.common.AndroidInterface
import com.example.shentongcargogold.parser.ResponseParser
import com.google.gson.JsonObject
import com.lxj.androidktx.livedata.StateLiveData
import com.xuexiang.xui.widget.progress.HorizontalProgressView
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.security.Permission

class MainTest : AppTest() {
    private fun tab(main: android.app.Activity, i: Int) {
        (main.findViewById<ViewGroup>(R.id.table_layout).getChildAt(0) as ViewGroup).getChildAt(i).performClick()
        Host.waitUntil { true }
    }

    @Test
    fun webPagesLoadTheirUrlAndTheJsBridgeWorks() {
        val urls = mutableListOf<String>()
        // page clicks a view, takes the WebView that is the first child of mViewParent on the
        // screen that opened, and records the URL that WebView last loaded.
        fun page(v: View): WebView {
            v.performClick()
            val web = Host.next()!!.findViewById<ViewGroup>(R.id.mViewParent).getChildAt(0) as WebView
            urls += shadowOf(web).lastLoadedUrl
            return web
        }
        // The report callback sees the login screen during sign-in, so the two links there are
        // opened and recorded before the main screen exists.
        val main = Host.signIn(report = { if (it is LoginActivity) listOf(R.id.user_agreement, R.id.user_mz).forEach { id -> page(it.findViewById(id)) } })
        Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_menu).findViewHolderForAdapterPosition(5) != null }
        page(main.findViewById<RecyclerView>(R.id.rv_menu).findViewHolderForAdapterPosition(5)!!.itemView)
        tab(main, 1)
        page(main.findViewById(R.id.ordinary))
        page(main.findViewById(R.id.plannedDelivery))
        tab(main, 2)
        main.findViewById<View>(R.id.btn_settings).performClick()
        val web = page(Host.next()!!.findViewById(R.id.about_us))
        // The six URLs appear in click order: two from login, the sixth menu item, two from the
        // second tab, and about-us from settings.
        assertEquals(listOf("https://company.logistics.example/pages/personal/userAgreement.html?type=android",
            "https://company.logistics.example/pages/home/disclaimer.html?type=android",
            "https://company.example/pages/home/carList.html?type=android",
            "https://company.example/pages/ordinary.html?type=android",
            "https://company.example/pages/plannedDelivery.html?type=android",
            "https://portal.example/pages/personal/aboutUs.html?type=android"), urls)

        // The bridge is registered under the JavaScript name android, and getToken has to return a
        // token the backend knows.
        val bridge = shadowOf(web).getJavascriptInterface("android") as AndroidInterface<*>
        assertTrue(bridge.getToken() in backend.tokens)
        // callAndroid shows its argument as a toast, and waitTakeGoods shows a fixed placeholder
        // toast.
        bridge.callAndroid("hi")
        Host.waitUntil { getTextOfLatestToast() == "hi" }
        bridge.waitTakeGoods()
        assertEquals("待开发", getTextOfLatestToast())
        // No user info yet: an empty token, not a crash
        (web.context as BaseActivity<*>).mShareViewModel.userInfo.value = null
        assertEquals("", bridge.getToken())
        bridge.backToApp()
        // backToApp finishes the web screen that owns the bridge.
        assertTrue((web.context as BaseActivity<*>).isFinishing)
    }

    @Test
    fun tabsSwitchFragmentsAndBackTwiceExits() {
        val main = Host.signIn() as MainActivity
        for (i in listOf(1, 2, 0)) {
            tab(main, i)
            // After each switch exactly one fragment is visible, the one at the clicked index.
            assertEquals(listOf(i), main.mFragments.indices.filter { main.mFragments[it].isVisible })
        }
        val back = { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        // The security manager turns System.exit into a SecurityException with the message exit,
        // so the exit can be observed without ending the test JVM, and the finally block removes
        // the manager again.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        try {
            back()
            assertEquals("再按一次退出程序", getTextOfLatestToast())
            // Waiting 2100 ms lets the first press expire, so the next back counts as a first
            // press again and only shows the toast.
            Thread.sleep(2100)
            back()
            assertFalse(main.isFinishing)
            // The third press falls within the window and reaches System.exit.
            assertEquals("exit", runCatching { back() }.exceptionOrNull()?.message)
        } finally {
            System.setSecurityManager(null)
        }
        // The activity is finishing even though exit threw, so finish ran before exit was reached.
        assertTrue(main.isFinishing)
    }

    @Test
    fun regionPickersUseTheServersRegionsElseTheBundledOnes() {
        // With regions missing from backend.state the regions request fails and the picker uses
        // the bundled list, whose second entry is 天津市.
        val regions = backend.state.remove("regions")
        fun picker(main: android.app.Activity): List<String?> {
            tab(main, 2)
            main.findViewById<View>(R.id.btn_billing_settings).performClick()
            return (Host.next() as BaseActivity<*>).mProvince.map { it.name }
        }
        val first = Host.signIn() as MainActivity
        val bundled = picker(first)
        assertEquals("天津市", bundled[1])
        // The failed request (OkHttp's retries too) is over before the regions come back
        Host.waitUntil { first.mViewModel.regionJson.state.value != null }
        backend.state.add("regions", regions)
        // A new main screen loads the server regions into provinceInfo, and the picker then lists
        // exactly those names in the same order.
        val main = Host.launch(MainActivity::class.java)
        Host.waitUntil { main.mShareViewModel.provinceInfo.value != null }
        val names = regions.asJsonArray.map { it.asJsonObject["name"].asString }
        assertEquals(names, main.mShareViewModel.provinceInfo.value!!.map { it.name })
        assertEquals(names, picker(main))
    }

    @Test
    fun aNewerVersionOffersAnUpdateThatDownloadsAndInstalls() {
        val version = backend.state["version"] as JsonObject
        var main = Host.signIn() as MainActivity
        Host.waitUntil { main.mViewModel.version.value != null }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        // The first reply offers an optional update with the cancel button visible.
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.cancel).visibility)
        offer.findViewById<View>(R.id.cancel).performClick()
        // Raising minVersion to 2 makes the next offer forced, shown as a new dialog with cancel
        // hidden that cannot be cancelled.
        version.addProperty("minVersion", 2)
        main = Host.launch(MainActivity::class.java)
        Host.waitUntil { main.mViewModel.version.value != null }
        val forced = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(offer, forced)
        assertEquals(View.GONE, forced.findViewById<View>(R.id.cancel).visibility)
        assertFalse(shadowOf(forced).isCancelable)
        forced.findViewById<View>(R.id.bt).performClick()
        var install: Intent? = null
        // The install intent is taken from the application's started activities, and its content
        // URI has to read back the exact bytes the backend serves, with the progress bar ending at
        // 100.
        Host.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertArrayEquals(backend.files["app-2.0.0.apk"], RuntimeEnvironment.getApplication().contentResolver.openInputStream(install!!.data!!)!!.readBytes())
        assertEquals(100, forced.findViewById<HorizontalProgressView>(R.id.progress).progress)

        // With currentVersion 1 no new dialog is shown, so the latest dialog is still the forced
        // one.
        version.addProperty("currentVersion", 1)
        main = Host.launch(MainActivity::class.java)
        Host.waitUntil { main.mViewModel.version.value != null }
        assertSame(forced, ShadowDialog.getLatestDialog())
    }

    @Test
    fun repliesBecomeResultsOrErrorStates() = runBlocking<Unit> {
        // sms builds the send-code form request so that one endpoint can be parsed in several
        // ways.
        fun sms(mobile: String) = RxHttp.postForm(Api.API_GET_CODE).add("mobile", mobile)
        // Parsed as a String, a successful reply yields its message text.
        assertEquals("验证码已发送", sms("13800138000").toParser(object : ResponseParser<String>() {}).await())
        val data = StateLiveData<Any>()
        // Parsing a success reply as LoginData fails, giving Error with the reply's message. An
        // unregistered number gives Empty with the server's message, and an unknown path gives
        // Error with the HTTP-status text.
        mapOf(
            sms("13800138000").toParser(object : ResponseParser<LoginData>() {}) to "Error 验证码已发送",
            sms("1").toParser(object : ResponseParser<String>() {}) to "Empty 该手机号未注册",
            RxHttp.get(Api.API_GET_CODE + "x").toParser(object : ResponseParser<String>() {}) to "Error Http状态码异常"
        ).forEach { (call, want) ->
            BaseViewModel().assignment(runCatching { call.await() }.exceptionOrNull()!!, data)
            // Idling the main looper runs the LiveData update that was posted, before the values
            // are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(want, "${data.state.value} ${data.errMsg}")
        }
    }
}
