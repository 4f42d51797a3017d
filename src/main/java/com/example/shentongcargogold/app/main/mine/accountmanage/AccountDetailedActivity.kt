/*
 * Hosts two account-record tabs in one pager; each tab is an AccountDetailedFragment built with
 * its own endpoint URL, and the tab layout binds the titles to those fragments.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import androidx.fragment.app.Fragment
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_account_detailed.*

class AccountDetailedActivity : BaseActivity<BaseViewModel>() {

    var titles = arrayOf("消费记录","提现记录")
    var mFragments = arrayListOf<Fragment>()

    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun initView() {
        setTitle("账户明细")
    }

    override fun initData() {
        mFragments.add(AccountDetailedFragment("https://api.example/company/flow/list"))
        mFragments.add(AccountDetailedFragment("https://api.example/company/flow/cash"))
        // setViewPager pairs titles and fragments by index, so the add order above must match the
        // titles array.
        table_layout.setViewPager(vp_fragment,titles,this@AccountDetailedActivity,mFragments)
    }

    override fun initListener() {

    }

    override fun startObserve() {

    }

    override fun getLayoutResId(): Int = R.layout.activity_account_detailed
}
