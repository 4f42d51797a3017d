/*
 * Hosts the shared startup sequence for the app's activities. onCreate sets the layout, fetches
 * the application-level GlobalInfo, asks the subclass for its view model, and then calls initView,
 * initData, initListener and startObserve in that order. Around those calls it sets the status
 * bar, registers the activity in MyApp.mActivitys, wires an optional back button and creates the
 * loading dialog. Helper observers turn Empty or Error states of StateLiveData into toasts, and
 * initPickView builds index-aligned province, city and area lists for an address picker.
 */
package com.example.shentongcargogold.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.GlobalInfo
import com.example.shentongcargogold.app.data.ProvinceInfo
import com.example.shentongcargogold.utils.StatusBarUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import com.lxj.androidktx.livedata.StateLiveData.State.Empty
import com.lxj.androidktx.livedata.StateLiveData.State.Error
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xuexiang.xui.utils.WidgetUtils
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog

/**
 * Activity的基类
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    private val mActivity: AppCompatActivity? = null
    /**
     * Assigned in onCreate from initVM(); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
        protected set
    lateinit var mShareViewModel: GlobalInfo
    /**
     * Created only when isInitDialog is true at onCreate time; otherwise any access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLoadingDiaog: MiniLoadingDialog

    //省市区信息
    var mProvince: MutableList<ProvinceInfo> = mutableListOf()
    /**
     * mCity[i] holds the cities of mProvince[i], and mArea[i][j] holds the areas of city j in
     * province i, so a picker can index all three lists with the same positions.
     */
    var mCity: MutableList<MutableList<ProvinceInfo>> = mutableListOf()
    var mArea: MutableList<MutableList<MutableList<ProvinceInfo>>> = mutableListOf()

    /**
     * Lowered by the refresh-layout observer on failure but never below 1; for example, a failed
     * page 3 becomes 2, while a failed page 1 stays 1.
     */
    var mPage = 1
    var mPageSize = 1

    //    是否放到Activity清单
    var isAddActivitys: Boolean = true

    //是否设置状态栏
    var ifSetStatusBar: Boolean = true

    //是否初始化LoadingDialog
    var isInitDialog: Boolean = true

    /**
     * The default casts applicationContext to MyApp, so it fails with ClassCastException under any
     * other Application class unless a subclass overrides it.
     */
    protected open fun getAppViewModelProvider(): ViewModelProvider {
        return (applicationContext as MyApp).getAppViewModelProvider(this)
    }

    abstract fun getLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    abstract fun startObserve()

    /**
     * isAddActivitys, ifSetStatusBar and isInitDialog are read here, so a subclass must change
     * them before super.onCreate runs, for example in property initializers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // Obtained from the application's provider rather than the activity's, so state is shared
        // beyond this activity's lifetime.
        mShareViewModel = getAppViewModelProvider()[GlobalInfo::class.java]
        mViewModel = initVM()
        initView()
        if (ifSetStatusBar) {
            StatusBarUtil.setStatusBarMode(this, true, R.color.white)
        }
        // The contains check keeps the same activity from being registered twice.
        if (isAddActivitys && !MyApp.get().mActivitys.contains(this)) {
            MyApp.get().mActivitys.add(this)
        }

        // The view id comes from the androidktx library; layouts without it return null and get no
        // back handler.
        findViewById<View>(com.lxj.androidktx.R.id.back)?.setOnClickListener {
            finish()
        }
        if (isInitDialog) {
            mLoadingDiaog = WidgetUtils.getMiniLoadingDialog(this)
        }
        // initData and the calls after it run after the dialog exists, so they may show
        // mLoadingDiaog.
        initData()
        initListener()
        startObserve()

    }

    /** After a recreation the pager shows the fragments the system restored; [fragments] takes those in place of new ones. */
    fun keepRestoredFragments(fragments: MutableList<Fragment>, pagerId: Int) = fragments.indices.forEach { i ->
        supportFragmentManager.findFragmentByTag("android:switcher:$pagerId:$i")?.let { fragments[i] = it }
    }

    /**
     * Does nothing when the layout has no title_content view.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title_content)?.text = title
    }

    //判断软键盘是否弹出
    private fun isSoftShowing(): Boolean {
        //获取当前屏幕内容的高度
        val screenHeight = window.decorView.height
        //获取View可见区域的bottom
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // For a decor height of 1800, the threshold is 1200; a visible bottom of 1000 counts as
        // keyboard shown, and 1800 does not.
        return screenHeight * 2 / 3 > rect.bottom
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isSoftShowing()) {
            // toggleSoftInput flips the keyboard state, so the isSoftShowing guard keeps it from
            // opening the keyboard when it is already hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }

    /**
     * 针对liveData 出错或为空时弹出Toast
     */
    fun <T> getObserver(liveData: StateLiveData<T>): Observer<StateLiveData.State> {
        return Observer<StateLiveData.State> {
            // The outcome depends on the liveData's current state, not on the value passed to the
            // observer.
            when (liveData.state.value) {
                Empty, Error -> {
                    toast(liveData.errMsg)
                }
            }
        }
    }

    fun <T> getObserver(
        liveData: StateLiveData<T>,
        refreshLayout: SmartRefreshLayout
    ): Observer<StateLiveData.State> {
        // The refresh and load-more animations are stopped each time the observer fires; a page
        // that failed to load is asked for again by the next load-more.
        return Observer<StateLiveData.State> {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            when (liveData.state.value) {
                Empty, Error -> {
                    if (mPage > 1) mPage--
                    toast(liveData.errMsg)
                }
            }
        }
    }

    /**
     * Checks the state once at call time instead of returning an observer.
     */
    fun <T> observer(liveData: StateLiveData<T>) {
        when (liveData.state.value) {
            Empty, Error -> {
                toast(liveData.errMsg)
            }
        }
    }

    fun getObserver(errStr: String): Observer<StateLiveData.State> {
        return Observer<StateLiveData.State> {
            // Unlike the other overloads, this one reacts to the emitted state itself and shows a
            // fixed message.
            when (it) {
                Empty, Error -> {
                    toast(errStr)
                }
            }
        }
    }

    //初始化地址选择器
    fun initPickView() {
        val provinceInfoLiveData = mShareViewModel.provinceInfo
        // Region data already held in GlobalInfo is preferred; otherwise province.json is read
        // from assets and parsed with Gson.
        if (provinceInfoLiveData != null && provinceInfoLiveData.value != null) {//地区数据存于全局数据中
            mProvince = (provinceInfoLiveData.value!!).toMutableList()
        } else {//从assets中获取地区数据
            val s = "province.json".readFileFromAssets(this)
            val type = object : TypeToken<MutableList<ProvinceInfo>>() {}.type
            mProvince = Gson().fromJson(s, type)
        }
        // mProvince is replaced, but mCity and mArea are only appended to, never cleared.
        mProvince.forEach {
            val cityList = mutableListOf<ProvinceInfo>()
            val areaList = mutableListOf<MutableList<ProvinceInfo>>()
            if (it.list != null && it.list!!.size > 0) {
                it.list!!.forEach { city ->
                    cityList.add(city!!)
                    val areaList2 = mutableListOf<ProvinceInfo>()
                    if (city.list == null || city.list!!.size == 0) {
                        // A city without areas gets one empty ProvinceInfo so that its area column
                        // is never empty.
                        areaList2.add(ProvinceInfo())
                    } else {
                        areaList2.addAll(city.list!!)
                    }
                    areaList.add(areaList2)
                }
                mCity.add(cityList)
                mArea.add(areaList)
            } else {
                // A province without cities gets one placeholder city and one placeholder area
                // list, which keeps the indices aligned with mProvince.
                cityList.add(ProvinceInfo())
                mCity.add(cityList)
                val areaList2 = mutableListOf<ProvinceInfo>()
                areaList2.add(ProvinceInfo())
                val areaList = mutableListOf<MutableList<ProvinceInfo>>()
                areaList.add(areaList2)
                mArea.add(areaList)//数据为空主动添加空项
                // Adds a placeholder only when the province's list exists but is empty; a null
                // list stays null.
                it.list?.add(ProvinceInfo())
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the application list stops holding this activity.
        if (MyApp.get().mActivitys.contains(this)) {
            MyApp.get().mActivitys.remove(this)
        }
        super.onDestroy()
    }
}
