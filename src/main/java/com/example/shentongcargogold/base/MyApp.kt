/*
 * Application class that, in onCreate, creates an app-wide ViewModelStore, publishes itself
 * through static fields and initializes XUI, XUpdate and AndroidKtxConfig. The companion init
 * registers default SmartRefreshLayout header and footer creators before any instance exists. As
 * ViewModelStoreOwner it backs getAppViewModelProvider, so ViewModels fetched there are shared
 * across activities. quitLogin, reLogin and exit finish the activities held in mActivitys.
 */
package com.example.shentongcargogold.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.utils.ClassicsFooter
import com.lxj.androidktx.AndroidKtxConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.xuexiang.xui.XUI
import com.xuexiang.xupdate.XUpdate

class MyApp : Application(), ViewModelStoreOwner {
    companion object {
        /**
         * Set only in onCreate; before that, getContext fails on the !! check.
         */
        private var _context: Application? = null
        private var instance: MyApp? = null

        fun getContext(): Context {
            return _context!!
        }

        private fun setInstance(app: MyApp) {
            instance = app
        }

        /**
         * Before onCreate registers the app, this constructs a separate MyApp, and the framework
         * never calls onCreate on that object.
         */
        private fun getInstance(): MyApp {
            if (instance == null) {
                instance = MyApp()
            }
            return instance!!
        }

        fun get(): MyApp {
            return getInstance()
        }

        /**
         * Uses the launcher icon as placeholder and error image and caches fully on disk. It skips
         * the memory cache, so repeat loads come from disk or network.
         */
        fun getGlideOptions() = RequestOptions()
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()//填充模式，对应ImageViews样式xml配置：scaleType
            .skipMemoryCache(true)

        /**
         * Same settings as above, with resId used for both placeholder and error.
         */
        fun getGlideOptions(resId: Int) = RequestOptions()
            .placeholder(resId)
            .error(resId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .skipMemoryCache(true)

        /**
         * Runs when MyApp is first initialized, so any SmartRefreshLayout without its own header
         * or footer gets ClassicsHeader and the app's ClassicsFooter.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
                override fun createRefreshHeader(
                    context: Context,
                    layout: RefreshLayout
                ): RefreshHeader {
                    return ClassicsHeader(context)
                }
            })

            SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
                override fun createRefreshFooter(
                    context: Context,
                    layout: RefreshLayout
                ): RefreshFooter {
                    return ClassicsFooter(context)
                }
            })
        }
    }

    var mFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Nothing in this class adds to this list; quitLogin and reLogin finish its entries without
     * removing them.
     */
    var mActivitys: MutableList<Activity> = mutableListOf()
    var mIsRelease: Boolean = true
    /**
     * Created in onCreate; calling getViewModelStore earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAppViewModelStore: ViewModelStore
    private var mFactory: ViewModelProvider.Factory? = null

    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()


        _context = this
        setInstance(this)
        XUI.init(this)
        XUpdate.get().init(this)
        initUtils()
    }

    fun quitLogin() {
        mActivitys.forEach {
            it.finish()
        }
    }

    fun reLogin() {
        mActivitys.forEach {
            it.finish()
        }
        val intent = Intent().apply {
            put("isReLogin", true)
        }
        intent.start(LoginActivity::class.java)
    }

    //退出程序
    fun exit() {
        quitLogin()
        // finish only schedules closing, so this ends the process right after requesting it.
        System.exit(0)
    }

    private fun initUtils() {
        //初始化工具类，debug控制日志的开关，tag设置全局的Log的TAG
        AndroidKtxConfig.init(this, false, "logTag", "shentongcargogold")
    }

    /**
     * Returns the app-lifetime store, so ViewModels kept here outlive any single activity.
     */
    override fun getViewModelStore(): ViewModelStore {
        return mAppViewModelStore
    }

    /**
     * 获取APP全局的ViewModelProvider
     */
    fun getAppViewModelProvider(activity: Activity): ViewModelProvider {
        // The application context must be MyApp or the cast throws. Two activities asking for the
        // same ViewModel class get one shared instance.
        return ViewModelProvider(
            activity.applicationContext as MyApp,
            (activity.applicationContext as MyApp).getAppFactory(
                activity
            )
        )
    }

    /**
     * 获取ViewModelProvider.Factory
     */
    private fun getAppFactory(activity: Activity): ViewModelProvider.Factory {
        val application: Application = checkApplication(activity)
        // AndroidViewModelFactory.getInstance hands back one shared factory; mFactory is
        // reassigned on each call.
        mFactory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        return mFactory!!
    }


    /**
     * The application is null before the activity is attached, and this turns that case into
     * IllegalStateException.
     */
    private fun checkApplication(activity: Activity): Application {
        return activity.application
            ?: throw IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.")
    }


}
