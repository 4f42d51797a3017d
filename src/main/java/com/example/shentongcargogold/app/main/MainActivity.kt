/*
 * Main screen with a three-tab bottom bar that switches between the home, delivery and personal
 * fragments. On start it restores the saved login, shares it through the shared view model and
 * adds its token as a header to requests that RxHttp assembles. It then asks the view model for
 * region data and the latest version. A newer version opens an update dialog whose button starts
 * an APK download, and the finished file path starts installation. Back must be pressed twice
 * within two seconds to exit.
 */
package com.example.shentongcargogold.app.main

import android.app.AlertDialog
import android.app.Dialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.app.main.home.HomeFragment
import com.example.shentongcargogold.app.main.mine.MineFragment
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.MyApp
import com.example.shentongcargogold.base.createApkFile
import com.example.shentongcargogold.table.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.progress.HorizontalProgressView
import com.xuexiang.xupdate._XUpdate

import java.io.File

import net.grandcentrix.tray.AppPreferences

import rxhttp.wrapper.param.Param
import rxhttp.wrapper.param.RxHttp

/**
 * 主页面
 */
class MainActivity : BaseActivity<MainViewModel>() {
    /**
     * Time of the last back press that showed the exit hint. It starts at zero, so the first press
     * always falls outside the two-second window.
     */
    private var exitTime: Long = 0
    private val mTitles = arrayOf("首页", "发货", "个人中心")
    /**
     * Read by the same index as mTitles in initView, so all three arrays must keep the same length
     * and order.
     */
    private val mIconUnselectIds = intArrayOf(
        R.mipmap.mainactivity_bottom_home,   //首页
        R.mipmap.mainactivity_bottom_deliver_goods_select, //发货
        R.mipmap.mainactivity_bottom_mine
    )
    private val mIconSelectIds = intArrayOf(
        R.mipmap.mainactivity_bottom_home_select,   //首页
        R.mipmap.mainactivity_bottom_deliver_goods_select, //发货
        R.mipmap.mainactivity_bottom_mine_select
    )

    lateinit var mFragments: ArrayList<Fragment>
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutResId(): Int = R.layout.activity_main

    private fun getFragment(): ArrayList<Fragment> {
        return arrayListOf(
            HomeFragment.newInstance(),
            DeliveryFragment.newInstance(),
            MineFragment.newInstance()
        )
    }


    override fun initListener() {
    }


    override fun initVM(): MainViewModel = getVM(MainViewModel::class.java)

    lateinit var mUpdateDialog: Dialog

    override fun initView() {
        val appPreferences = AppPreferences(this)
        val userInfo = appPreferences.getString("userInfo", "")
        // Expects a login already saved under userInfo as LoginData JSON, because its token is
        // needed by the header hook below.
        val loginData = Gson().fromJson(userInfo, LoginData::class.java)
        mShareViewModel.userInfo.postValue(loginData)
        // Global hook that captures this loginData, so its token stays in the header until the
        // hook is registered again.
        RxHttp.setOnParamAssembly { param: Param<*> ->
            param.addHeader("token", loginData.token)
        }
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }
        mFragments = getFragment()
        val tableLayout = findViewById<CommonTabLayout>(R.id.table_layout)
        // The tab layout swaps the fragments in the fl container as tabs change, so the fragment
        // order must match the tab entities.
        tableLayout.setTabData(mTabEntities, this, R.id.fl, mFragments)

    }


    override fun initData() {
        mViewModel.regionJson(mShareViewModel)
        mViewModel.version()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first DOWN event counts, and the back key is consumed either way. For example,
        // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just show the hint
        // again.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    toast("再按一次退出程序")
                    exitTime = System.currentTimeMillis()
                } else {
                    MyApp.get().exit()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun startObserve() {
        mViewModel.version.observe(this, Observer {
            val info = packageManager
                .getPackageInfo(packageName, 0)
            // Installed version code 12 against currentVersion 12 returns with no dialog, while 11
            // shows it.
            if (info.versionCode >= it.currentVersion) return@Observer
            val version = it
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null)
            val tv = view.findViewById<TextView>(R.id.tv)
            val hint = view.findViewById<TextView>(R.id.hint)
            val bt = view.findViewById<Button>(R.id.bt)
            val cancel = view.findViewById<Button>(R.id.cancel)
            val progress = view.findViewById<HorizontalProgressView>(R.id.progress)
            cancel.setOnClickListener {
                mUpdateDialog.dismiss()
            }
            bt.setOnClickListener {
                progress.visibility = View.VISIBLE
                hint.visibility = View.VISIBLE
                tv.visibility = View.GONE
                // Hides the tapped button so no second download starts, then lets the view model
                // write the APK while updating the progress bar.
                it.gone()
                mViewModel.down(
                    this.createApkFile().absolutePath,
                    version.url,
                    progress
                )
            }
            // Turns the literal backslash-n pairs in the content into real line breaks.
            tv.text = it.content.replace("\\n", "\n")
            mUpdateDialog =
                AlertDialog.Builder(this)
                    .setView(view)
                    .create()
            mUpdateDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Forced update: installed 9 with minVersion 10 hides cancel and blocks dismissal even
            // when isForce is 0.
            if (info.versionCode < it.minVersion || it.isForce == 1) {
                cancel.visibility = View.GONE
                mUpdateDialog.setCancelable(false)
            }
            mUpdateDialog.show()
        })
        mViewModel.version.state.observe(this, Observer { observer(mViewModel.version) })


        // The value is the downloaded file path. A null or empty value starts no install.
        mViewModel.down.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                _XUpdate.startInstallApk(this, File(it))
            }

        })
        mViewModel.down.state.observe(this, Observer {
        })
    }
}
