/*
 * Covers the login screen's two modes and what happens when a login is lost. SMS login is tried
 * first with a wrong code and then with the code the backend sent. Password login is tried first
 * with a wrong password and then with the password remembered. A cleared token sends the user back
 * to login. Outcomes are read from toasts, from the next screen, and from the Tray AppPreferences
 * entry userInfo that holds the stored login data.
 */
package com.example.shentongcargogold

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.MainActivity
import com.example.shentongcargogold.app.main.home.HomeFragment
import com.google.gson.Gson
import com.lxj.androidktx.livedata.StateLiveData.State
import host.Host
import net.grandcentrix.tray.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

class LoginTest : AppTest() {
    /**
     * This is a getter, so every read builds a new AppPreferences over the current application.
     */
    private val prefs get() = AppPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun quickLoginWithTheSmsCode() {
        // A 16x number is a valid mobile too
        backend.state["login"].asJsonObject["customer"].asJsonObject.addProperty("mobile", "16612345678")
        val login = Host.launch(LoginActivity::class.java)
        Host.waitUntil { login.findViewById<View>(R.id.phone) != null }
        login.findViewById<EditText>(R.id.phone).setText("16612345678")
        login.findViewById<View>(R.id.get_code).performClick()
        Host.waitUntil { getTextOfLatestToast() == "验证码已发送" }
        login.findViewById<EditText>(R.id.code).setText("1")
        login.findViewById<View>(R.id.login).performClick()
        Host.waitUntil { getTextOfLatestToast() == "验证码错误" }
        // lastSms gives back the code the backend sent to this number, so only this second attempt
        // matches.
        login.findViewById<EditText>(R.id.code).setText(backend.lastSms("16612345678"))
        login.findViewById<View>(R.id.login).performClick()
        Host.waitUntil { login.isFinishing }
        val main = Host.next() as MainActivity
        // The stored userInfo JSON parses back into LoginData, and its token has to be one the
        // backend issued and the same one the shared view model holds.
        val token = Gson().fromJson(prefs.getString("userInfo", null), LoginData::class.java).token
        assertTrue(token in backend.tokens)
        assertEquals(token, main.mShareViewModel.userInfo.value!!.token)
    }

    @Test
    fun passwordLoginRemembersThePassword() {
        var login = Host.launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.switch_login_model).performClick()
        Host.waitUntil { login.findViewById<View>(R.id.username) != null }
        login.findViewById<EditText>(R.id.username).setText("hzwl01")
        login.findViewById<EditText>(R.id.password).setText("654321")
        login.findViewById<View>(R.id.login).performClick()
        Host.waitUntil { getTextOfLatestToast() == "账号或密码错误" }
        login.findViewById<EditText>(R.id.password).setText("123456")
        // Checking rememberPwd before the successful login is what makes the next launch prefill
        // both fields.
        login.findViewById<CheckBox>(R.id.rememberPwd).isChecked = true
        login.findViewById<View>(R.id.login).performClick()
        Host.waitUntil { login.isFinishing }
        assertTrue(Host.next() is MainActivity)

        login = Host.launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.switch_login_model).performClick()
        Host.waitUntil { login.findViewById<View>(R.id.username) != null }
        // A fresh login screen in password mode shows the stored account, the stored password and
        // the checked box.
        assertEquals("hzwl01", login.findViewById<EditText>(R.id.username).text.toString())
        assertEquals("123456", login.findViewById<EditText>(R.id.password).text.toString())
        assertTrue(login.findViewById<CheckBox>(R.id.rememberPwd).isChecked)
    }

    @Test
    fun anExpiredLoginGoesBackToLogin() {
        val main = Host.signIn() as MainActivity
        val home = (main.mFragments[0] as HomeFragment).mViewModel
        // The state LiveData of three home requests, held so the same objects can be watched
        // before and after the token is cleared.
        val states = listOf(home.orderWbStatistics, home.billStatistics, home.noticeMessageHas).map { it.state }
        // Startup replies in first (none meets the cleared token); each Error is posted after its reLogin
        Host.waitUntil { states.all { it.value == State.Success } && main.mViewModel.version.value != null }
        // Once no token is valid, every request the refresh sends is rejected.
        backend.tokens.clear()
        pull(main.findViewById(R.id.refreshlayout), true)
        Host.waitUntil { main.isFinishing && states.all { it.value == State.Error } }
        val login = Host.next()
        assertTrue(login is LoginActivity)
        // The saved login data is gone, and the toast says the login has expired.
        assertNull(prefs.getString("userInfo", null))
        assertEquals("当前登录已失效，请重新登录", getTextOfLatestToast())
    }
}
