/*
 * Shows the splash layout for one second, then picks the next screen from stored login data. If a
 * "userInfo" JSON string exists in Tray preferences, it is parsed into LoginData, posted to the
 * shared view model, and MainActivity opens; otherwise LoginActivity opens. In both cases the
 * splash activity finishes.
 */
package com.example.shentongcargogold.app

import android.content.Intent
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.MainActivity
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.start
import com.google.gson.Gson
import net.grandcentrix.tray.AppPreferences
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity<BaseViewModel>() {
    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun initView() {
        isInitDialog = false
    }

    override fun initListener() {

    }

    private val timer = Timer()

    override fun initData() {
        // Runs once after 1000 ms on the Timer's background thread. The work is posted with
        // runOnUiThread, so starting activities and finish() run on the main thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val res = AppPreferences(this@SplashActivity).getString("userInfo", null)
                    if (res != null) {
                        mShareViewModel.userInfo.postValue(Gson().fromJson(res, LoginData::class.java))
                        Intent().start(this@SplashActivity, MainActivity::class.java)
                        finish()

                    } else {
                        Intent().start(this@SplashActivity, LoginActivity::class.java)
                        finish()
                    }
                }
            }
        }, 1000)

    }

    override fun startObserve() {

    }


    /**
     * Cancelling first keeps a pending task from navigating after the splash screen is gone, for
     * example when the user leaves it within the first second.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = R.layout.activity_splash
}
