/*
 * Shows billing records in three tabs. initData builds one BillingManageFragment per title, each
 * given its own int value, and hands them to SlidingTabLayout together with the ViewPager.
 * setViewPager pairs the titles and fragments by position, so both must keep the same order and
 * count.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.lxj.androidktx.core.getVM

class BillingManageActivity : BaseActivity<BillingManageViewModel>() {
    var mFragments = ArrayList<Fragment>()
    var titles = arrayOf("待开票", "开票中", "已开票")

    override fun initVM(): BillingManageViewModel = getVM(BillingManageViewModel::class.java)


    override fun getLayoutResId(): Int = R.layout.activity_billing_manage

    override fun initView() {
        setTitle("开票管理")
    }

    override fun initData() {
        // The fragments must all be added before setViewPager, because the tab layout reads the
        // list at that call.
        mFragments.add(BillingManageFragment(145))
        mFragments.add(BillingManageFragment(146))
        mFragments.add(BillingManageFragment(147))

        val mTabLayout = findViewById<SlidingTabLayout>(R.id.table_layout)
        val mViewPager = findViewById<ViewPager>(R.id.vp_fragment)
        mTabLayout.setViewPager(mViewPager, titles, this, mFragments)

    }

    override fun initListener() {
    }

    override fun startObserve() {
    }
}
