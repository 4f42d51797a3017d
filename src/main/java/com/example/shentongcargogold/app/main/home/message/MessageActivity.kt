/*
 * Shows messages in two tabs, business and review, each backed by its own MessageFragment and
 * linked to a ViewPager by a SlidingTabLayout. The activity needs no view model of its own, so
 * initVM returns a bare BaseViewModel. Its fragments show and dismiss its mLoadingDiaog while they
 * mark messages as read.
 */
package com.example.shentongcargogold.app.main.home.message

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.flyco.tablayout.SlidingTabLayout

class MessageActivity : BaseActivity<BaseViewModel>() {
    /**
     * The titles must stay in the same order as the fragments added in initData, because
     * setViewPager pairs them by index.
     */
    var titles = arrayOf("业务消息","审核消息")
    var mFragments = ArrayList<Fragment>()

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }
    override fun getLayoutResId(): Int = R.layout.activity_message



    override fun initView() {
      setTitle("消息")
    }

    override fun initData() {
        mFragments.add(MessageFragment(MessageFragment.TYPE_BUSINESS_MESSAGE))
        mFragments.add(MessageFragment(MessageFragment.TYPE_CHECKED_MESSAGE))
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(findViewById<ViewPager>(R.id.vp_fragment), titles, this, mFragments);
    }
    override fun initListener() {

    }
    override fun startObserve() {


    }


}
