/*
 * Base for fragments that inflate a layout, create their view model, and then run the setup hooks
 * in a fixed order. The host must be an AppCompatActivity whose application is MyApp, because
 * attaching takes the shared GlobalInfo from an application-wide provider. Each fragment adds
 * itself once to MyApp.get().mFragments after its activity is created and removes itself on
 * destroy. The observer helpers read a StateLiveData's state and show its errMsg as a toast on
 * error or empty; the paging variant also closes the refresh layout and steps mPage back.
 */
package com.example.shentongcargogold.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.shentongcargogold.app.data.GlobalInfo
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseFragment<VM: ViewModel> : Fragment() {


    /**
     * Current page number, starting at 1; the paging observer steps it back on failure but never
     * below 1.
     */
    var mPage = 1

    var mPageSize = 1

    private lateinit var mActivity: AppCompatActivity

    protected lateinit var mShareViewModel: GlobalInfo

    lateinit var mViewModel: VM
        protected set


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an AppCompatActivity throws ClassCastException here. This must run
        // before the next line, since getAppViewModelProvider reads mActivity.
        mActivity = context as AppCompatActivity
        mShareViewModel = getAppViewModelProvider().get(GlobalInfo::class.java)
    }

    // Provider scoped to the application, shared across fragments
    protected open fun getAppViewModelProvider(): ViewModelProvider {
        // Throws ClassCastException if the application class is not MyApp.
        return (mActivity.applicationContext as MyApp)
            .getAppViewModelProvider(mActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** A text kept in the arguments, so that a fragment the system recreates gets it back. */
    protected fun argument() = object : ReadWriteProperty<Fragment, String> {
        // A missing Bundle or key yields an empty string; the key is the property name, so `val id
        // by argument()` reads "id".
        override fun getValue(thisRef: Fragment, property: KProperty<*>) = thisRef.arguments?.getString(property.name).orEmpty()
        // When arguments is null, a new Bundle is attached first so the value is kept.
        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: String) =
            (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).putString(property.name, value)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The contains check stops the list from holding this fragment twice if this callback runs
        // again.
        if(!MyApp.get().mFragments.contains(this)){
            MyApp.get().mFragments.add(this)
        }
    }

    abstract fun getLayoutResId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // mViewModel is set first so the hooks below can use it; super runs only after every hook.
        mViewModel = initVM()
        initView()
        initData()
        initListener()
        startObserve( )

        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initVM(): VM

    abstract fun initListener()

    abstract fun startObserve()


    fun <T> getObserver(liveData: StateLiveData<T>) = Observer<StateLiveData.State> {
        // Reads liveData.state.value, not the emitted value; any other state does nothing.
        when (liveData.state.value) {
            StateLiveData.State.Error -> {
                toast(liveData.errMsg)
            }
            StateLiveData.State.Empty -> {
                toast(liveData.errMsg)
            }

        }
    }
    fun <T> getObserver(liveData: StateLiveData<T>,refreshlayout: SmartRefreshLayout): Observer<StateLiveData.State> {
        // Refresh and load-more are finished whenever a state arrives; a page that failed to load
        // is asked for again by the next load-more.
        return Observer<StateLiveData.State> {
            refreshlayout.finishRefresh()
            refreshlayout.finishLoadMore()
            when (liveData.state.value) {
                StateLiveData.State.Error -> {
                    // Example: a failed load of page 3 sets mPage to 2. At page 1 it stays 1.
                    if (mPage > 1) mPage--
                    toast(liveData.errMsg)
                }
                StateLiveData.State.Empty -> {
                    if (mPage > 1) mPage--
                    toast(liveData.errMsg)
                }

            }
        }
    }

    /**
     * Checks the current state once, right away, instead of returning an Observer.
     */
    fun <T> observer(liveData: StateLiveData<T>){
        when (liveData.state.value) {
            StateLiveData.State.Error -> {
                toast(liveData.errMsg)
            }
            StateLiveData.State.Empty -> {
                toast(liveData.errMsg)
            }

        }
    }

    fun getObserver(errStr: String) = Observer<StateLiveData.State> {
        // Uses the emitted state itself and always shows the fixed errStr.
        when (it) {
            StateLiveData.State.Error -> {
                toast(errStr)
            }
            StateLiveData.State.Empty -> {
                toast(errStr)
            }

        }
    }

    override fun onDestroy() {
        // Removing here keeps destroyed fragments out of the shared list.
        if(MyApp.get().mFragments.contains(this)){
            MyApp.get().mFragments.remove(this)
        }
        super.onDestroy()
    }
}
