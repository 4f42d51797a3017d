/*
 * A settings screen that shows the app's version name and image cache size, and sends taps to the
 * password screens, two web pages, logout and cache clearing. initData stores the GlideCacheUtil
 * instance that the clear-cache handler uses later. onResume recomputes the transaction-password
 * label and the cache size each time the screen comes back to the foreground. The shared
 * mShareViewModel.userInfo supplies login state, and its account.isPwd value decides which
 * password flow opens.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.content.Intent
import android.os.CountDownTimer
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.InformationMaintainData
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.WebviewActivity
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.MyApp
import com.example.shentongcargogold.base.put
import com.example.shentongcargogold.base.start
import com.example.shentongcargogold.utils.GlideCacheUtil
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import net.grandcentrix.tray.AppPreferences
import java.util.Timer

class SettingActivity : BaseActivity<BaseViewModel>() {
    var mGlideCacheUtil: GlideCacheUtil? = null
    var mTimer: Timer? = null

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun initView() {
        setTitle("设置")
    }

    override fun initData() {
        val versionCode: TextView = findViewById(R.id.version_code)
        // Shows versionName, the readable version string of this package, not the numeric version
        // code.
        versionCode.text = packageManager.getPackageInfo(packageName, 0).versionName
        mGlideCacheUtil = GlideCacheUtil.getInstance()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.change_pwd).setOnClickListener {
            Intent().start(this@SettingActivity, ChangePasswordActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.set_transaction_password).setOnClickListener {
            // Only an isPwd of exactly "1" opens the change screen; null, empty or any other value
            // opens the set screen instead.
            if (!mShareViewModel.userInfo.value?.account?.isPwd.isNullOrEmpty() && mShareViewModel.userInfo.value?.account?.isPwd == "1") {
                Intent().start(this@SettingActivity, ChangeTransactionPasswordActivity::class.java)
            } else {
                Intent().start(this@SettingActivity, SetTransactionPasswordActivity::class.java)
            }
        }
        findViewById<ConstraintLayout>(R.id.about_us).setOnClickListener {
            Intent().put("url", "https://portal.example/pages/personal/aboutUs.html?type=android")
                .start(this@SettingActivity, WebviewActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.user_agreement).setOnClickListener {
            Intent().put("url", "https://portal.example/pages/personal/userAgreement.html?type=android")
                .start(this@SettingActivity, WebviewActivity::class.java)
        }
        findViewById<Button>(R.id.login).setOnClickListener {
            MaterialDialog.Builder(this@SettingActivity)
                .content("是否确认退出登录？")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive { _, _ ->
                    MyApp.get().quitLogin()
                    // Removes the persisted copy first, so a later restart does not restore the
                    // logged-out user. The next steps clear the in-memory state.
                    AppPreferences(this).remove("userInfo")
                    // postValue delivers on the main thread later, so observers see the null user
                    // after this handler returns. The next line resets the maintained information
                    // to a fresh empty object.
                    mShareViewModel.userInfo.postValue(null)
                    mShareViewModel.informationMaintainData.postValue(InformationMaintainData())
                    Intent().start(this@SettingActivity, LoginActivity::class.java)
                }
                .show()
        }
        findViewById<ConstraintLayout>(R.id.clear_cache).setOnClickListener {
            mLoadingDiaog.updateMessage("清理中...")
            mLoadingDiaog.show()
            //清缓存
            mGlideCacheUtil?.clearImageAllCache(this)
            // A fixed 2000 ms timer with empty ticks keeps the dialog visible for two seconds
            // however long clearing takes. After that it re-reads the cache size into the label.
            object : CountDownTimer(2000L, 1000L) {
                override fun onFinish() {
                    mLoadingDiaog.dismiss()
                    findViewById<TextView>(R.id.cache).text =
                        mGlideCacheUtil?.getCacheSize(this@SettingActivity)
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }.start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so returning from a password screen shows the new state once
        // userInfo has been updated.
        findViewById<TextView>(R.id.is_set_pwd).text =
            if (!mShareViewModel.userInfo.value?.account?.isPwd.isNullOrEmpty() && mShareViewModel.userInfo.value?.account?.isPwd == "1") {
                "去修改"
            } else {
                "未设置"
            }
        findViewById<TextView>(R.id.cache).text =
            GlideCacheUtil.getInstance()
                .getCacheSize(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_settings
    }

    /**
     * Nothing is observed here, so the labels change only in onResume and in the clear-cache
     * timer.
     */
    override fun startObserve() {

    }

}
