/*
 * Hosts four payment-list fragments in a ViewPager behind a SlidingTabLayout and routes the search
 * box to whichever page is showing. The fragments and the tab titles are paired by index, so
 * mFragments and titles must keep the same order and length. A search is sent when the search area
 * is tapped, and again with empty text once the field is cleared. Selecting a tab calls that
 * page's initData, and an incoming extra can open the last tab.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText

class PaymentManagementActivity : BaseActivity<BaseViewModel>() {
    /**
     * Tab labels by index: all, waybill review, awaiting payment, completed.
     */
    var titles = arrayOf("全部","运单审核","待支付","已完成")
    var mFragments = arrayListOf<Fragment>()

    /**
     * Every entry of mFragments is cast to this, so each page type must implement it or the search
     * handlers throw ClassCastException.
     */
    interface searchAndRefresh{
        fun search(string : String)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_payment_management
    }

    override fun initView() {
        setTitle("支付管理")
        // All four pages use the same endpoint, and only the second argument differs; it is empty
        // on the first tab.
        mFragments.add(PaymentManagementFragment("https://company.example/company/order/list","","","",""))
        mFragments.add(PaymentManagementFragment("https://company.example/company/order/list","11","","",""))
        mFragments.add(PaymentManagementFragment("https://company.example/company/order/list","4","","",""))
        mFragments.add(PaymentManagementFragment("https://company.example/company/order/list","5","","",""))
        findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener {
            val currentItem = findViewById<ViewPager>(R.id.vp_fragment).currentItem
            val baseFragment = mFragments[currentItem] as searchAndRefresh
            baseFragment.search(findViewById<MaterialEditText>(R.id.et_searchs).text.toString())
        }
        findViewById<MaterialEditText>(R.id.et_searchs).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs only when the field ends up empty, so clearing the text reruns the current
                // page's search with an empty string.
                if (findViewById<MaterialEditText>(R.id.et_searchs).text.toString().isEmpty()){
                    val currentItem = findViewById<ViewPager>(R.id.vp_fragment).currentItem
                    val baseFragment = mFragments[currentItem] as searchAndRefresh
                    baseFragment.search(findViewById<MaterialEditText>(R.id.et_searchs).text.toString())
                }
            }
        })
        keepRestoredFragments(mFragments, R.id.vp_fragment)
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(findViewById<ViewPager>(R.id.vp_fragment),titles,this,mFragments)
        findViewById<SlidingTabLayout>(R.id.table_layout).setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                (mFragments[position] as PaymentManagementFragment).initData()
            }
        })
    }

    override fun initData() {
        // The extra keyed "false" holding "waybilldone" opens index 3, the completed tab; any
        // other value leaves the tab unchanged.
        if (intent.getStringExtra("false") == "waybilldone"){
            findViewById<SlidingTabLayout>(R.id.table_layout).currentTab = 3
        }
    }

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun initListener() {
    }

    override fun startObserve() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pan mode shifts the window to keep the focused search field visible instead of resizing
        // the layout, and it is set before super.onCreate runs.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
    }
}
