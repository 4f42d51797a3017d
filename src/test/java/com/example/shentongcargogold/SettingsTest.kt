/*
 * Robolectric tests of the settings screen, reached from the main screen's third tab. They cover
 * the cache size and clearing, the version label, changing and resetting the login password,
 * setting, changing and resetting the transaction password, logging out, and refused SMS requests.
 * The password flows read the SMS code from backend.lastSms. They check the result in
 * backend.state or in the list of request paths the backend received. confirm() completes any
 * screen that takes a code and a password twice. Each step waits on Host.waitUntil before
 * asserting.
 */
package com.example.shentongcargogold

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.MainActivity
import com.example.shentongcargogold.app.main.mine.settings.*
import com.xuexiang.xui.widget.button.CountDownButton
import host.Host
import net.grandcentrix.tray.AppPreferences
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.io.File
import java.time.Duration

class SettingsTest : AppTest() {
    /**
     * The number the SMS codes go to, and the one confirm() reads the last code for.
     */
    private val mobile = "13800138000"

    /**
     * Passing an existing main screen reopens settings without signing in again. The third tab is
     * clicked the same way in MineTest.
     */
    private fun settings(main: android.app.Activity = Host.signIn()): SettingActivity {
        ((main.findViewById<ViewGroup>(R.id.table_layout).getChildAt(0)) as ViewGroup).getChildAt(2).performClick()
        main.findViewById<View>(R.id.btn_settings).performClick()
        return Host.next() as SettingActivity
    }

    /** Types the SMS code and the new password twice, confirms, and waits for the screen to close. */
    private fun confirm(screen: android.app.Activity, password: String) {
        screen.findViewById<EditText>(R.id.code).setText(backend.lastSms(mobile))
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<EditText>(R.id.password2).setText(password)
        screen.findViewById<View>(R.id.sure).performClick()
        Host.waitUntil { screen.isFinishing }
    }

    @Test
    fun settingsShowVersionClearCacheChangeLoginPasswordAndLogOut() {
        val main = Host.signIn()
        // A 2048-byte file in Glide's photo cache gives a known size: 2048 bytes is shown as
        // 2.00KB.
        val dir = Glide.getPhotoCacheDir(main)!!
        File(dir, "a.0").writeBytes(ByteArray(2048))
        val set = settings(main)
        val cache = set.findViewById<TextView>(R.id.cache)
        assertEquals("1.0.0", set.findViewById<TextView>(R.id.version_code).text)
        assertEquals("2.00KB", cache.text)
        set.findViewById<View>(R.id.clear_cache).performClick()
        // The loading dialog is already showing when the click returns, before the files are gone.
        assertTrue(set.mLoadingDiaog.isShowing)
        // Not on the looper clock, which runs the 2 s timer that reads the size
        val end = System.currentTimeMillis() + 10_000
        while (dir.list()!!.isNotEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        // Once the directory is empty, the test waits for the dialog to close. The label then
        // reads 0.00B.
        Host.waitUntil { !set.mLoadingDiaog.isShowing }
        assertEquals("0.00B", cache.text)

        set.findViewById<View>(R.id.change_pwd).performClick()
        val cp = Host.next()!!
        cp.findViewById<EditText>(R.id.password).setText("111111")
        cp.findViewById<EditText>(R.id.new_password).setText("654321")
        cp.findViewById<EditText>(R.id.new_password2).setText("654320")
        cp.findViewById<View>(R.id.sure).performClick()
        // The mismatch is caught before any request is sent. That is why only two confirmPassWord
        // calls are counted below, not three.
        assertEquals("两次密码输入不一致，请重新输入", toast())
        cp.findViewById<EditText>(R.id.new_password2).setText("654321")
        cp.findViewById<View>(R.id.sure).performClick()
        // With the wrong old password the check on confirmPassWord fails and installPwd is not
        // sent.
        Host.waitUntil { toast() == "原密码错误" }
        cp.findViewById<EditText>(R.id.password).setText("123456")
        // 123456 is accepted as the old password, so confirmPassWord is followed by installPwd.
        cp.findViewById<View>(R.id.sure).performClick()
        Host.waitUntil { cp.isFinishing }
        assertEquals("密码修改成功", toast())
        // The order shows that every attempt checks the old password first and that only the
        // accepted one sets the new password.
        assertEquals(listOf("/company/password/confirmPassWord", "/company/password/confirmPassWord", "/company/password/installPwd"),
            backend.received.map { it.path }.filter { it.startsWith("/company/password/") })

        set.findViewById<View>(R.id.login).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Logging out finishes both the settings screen and main, opens login, and removes
        // userInfo from the tray preferences.
        Host.waitUntil { set.isFinishing && main.isFinishing }
        assertTrue(Host.next() is LoginActivity)
        assertNull(AppPreferences(set).getString("userInfo", null))
        // Signing in with 654321 shows that the change reached the backend.
        assertTrue(Host.signIn(password = "654321") is MainActivity)
    }

    @Test
    fun forgetLoginPasswordSendsCodeConfirmsItAndSetsPassword() {
        settings().findViewById<View>(R.id.change_pwd).performClick()
        val cp = Host.next()!!
        cp.findViewById<View>(R.id.forget_password).performClick()
        val fp = Host.next() as ForgetLoginPasswordActivity
        assertTrue(cp.isFinishing)
        val phone = fp.findViewById<EditText>(R.id.phone)
        // The reset screen fills in the profile's mobile and locks the field.
        assertEquals(mobile, phone.text.toString())
        assertFalse(phone.isEnabled)
        val get = fp.findViewById<CountDownButton>(R.id.get_code)
        get.performClick()
        Host.waitUntil { toast() == "验证码已发送" }
        // While the countdown runs, the button is disabled and its label ends in s.
        assertFalse(get.isEnabled)
        assertTrue(get.text.endsWith("s"))
        confirm(fp, "777777")
        assertEquals("密码修改成功", toast())
        // The backend keeps the login password under pwd.
        assertEquals("777777", backend.state["pwd"].asString)
    }

    @Test
    fun transactionPasswordIsSetThenChangedThenResetAndTheLabelFollows() {
        // With isPwd set to "0" in the stored login account, the settings label reads 未设置 and the
        // button opens the set screen.
        backend.state["login"].asJsonObject["account"].asJsonObject.addProperty("isPwd", "0")
        val main = Host.signIn()
        var set = settings(main)
        assertEquals("未设置", set.findViewById<TextView>(R.id.is_set_pwd).text)
        // A profile without a mobile: the number typed is the one the code goes to and the request names
        val customer = set.mShareViewModel.userInfo.value!!.customer
        // Edits the shared view model's customer in place, which the set screen opened next reads.
        // The mobile is put back after the set step, so the later screens use the profile number
        // again.
        customer.mobile = ""
        set.findViewById<View>(R.id.set_transaction_password).performClick()
        val st = Host.next() as SetTransactionPasswordActivity
        st.findViewById<EditText>(R.id.phone).setText(mobile)
        st.findViewById<View>(R.id.get_code).performClick()
        Host.waitUntil { toast() == "验证码已发送" }
        confirm(st, "112233")
        assertEquals("112233", backend.state["payPwd"].asString)
        customer.mobile = mobile

        // A new settings screen on the same main screen now shows 去修改, because a transaction
        // password exists, and the same button opens the change screen.
        set = settings(main)
        assertEquals("去修改", set.findViewById<TextView>(R.id.is_set_pwd).text)
        set.findViewById<View>(R.id.set_transaction_password).performClick()
        val ct = Host.next() as ChangeTransactionPasswordActivity
        ct.findViewById<EditText>(R.id.password).setText("112233")
        ct.findViewById<EditText>(R.id.new_password).setText("445566")
        ct.findViewById<EditText>(R.id.new_password2).setText("445566")
        ct.findViewById<View>(R.id.sure).performClick()
        Host.waitUntil { ct.isFinishing }
        // The change screen checks 112233 as the old password and stores 445566 as payPwd.
        assertEquals("445566", backend.state["payPwd"].asString)

        set.findViewById<View>(R.id.set_transaction_password).performClick()
        // The forgotten-password link on the change screen opens the reset screen.
        Host.next()!!.findViewById<View>(R.id.forget_password).performClick()
        val ft = Host.next() as ForgetTransactionPasswordActivity
        ft.findViewById<View>(R.id.get_code).performClick()
        Host.waitUntil { toast() == "验证码已发送" }
        confirm(ft, "778899")
        // Each of the three steps replaces payPwd in the backend.
        assertEquals("778899", backend.state["payPwd"].asString)
    }

    @Test
    fun refusedSmsResetsTheCountdown() {
        Host.signIn()
        // Changes the mobile in the backend's stored login after sign-in. Each code request below
        // is then expected to be refused with 该手机号未注册.
        backend.state["login"].asJsonObject["customer"].asJsonObject.addProperty("mobile", "13900000000")
        listOf(ForgetLoginPasswordActivity::class.java, SetTransactionPasswordActivity::class.java, ForgetTransactionPasswordActivity::class.java).forEach {
            val get = Host.launch(it).findViewById<CountDownButton>(R.id.get_code)
            get.performClick()
            // The button is disabled as soon as it is clicked, before the reply arrives.
            assertFalse(get.isEnabled)
            Host.waitUntil { toast() == "该手机号未注册" }
            // Moves the main looper on by 3 s. After a refusal the button must be enabled again
            // and show its original label.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertTrue(get.isEnabled)
            assertEquals("获取验证码", get.text)
            // Clears the toasts so the next screen's wait sees its own refusal, not the previous
            // one.
            ShadowToast.reset()
        }
    }
}
