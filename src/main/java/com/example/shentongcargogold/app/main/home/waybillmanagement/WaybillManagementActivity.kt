/*
 * Shows six waybill lists in a ViewPager with a sliding tab strip. Each list is a
 * WaybillManagementFragment that gets the same list address and a different second argument. The
 * search box sends its text to whichever fragment is showing, through searchAndRefresh, and
 * clearing the box sends the empty text the same way. Picking a different tab calls that
 * fragment's initData again, and an "actionName" broadcast reloads the fifth list. initData reads
 * an intent extra to choose the starting tab, and the receiver registered in initView is
 * unregistered in onDestroy.
 */
package com.example.shentongcargogold.app.main.home.waybillmanagement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.main.mine.accountmanage.WaybillManagementFragment
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText

class WaybillManagementActivity : BaseActivity<BaseViewModel>() {

    /**
     * titles and mFragments run in parallel: titles[i] labels mFragments[i], and tab positions,
     * viewPager.currentItem and these indexes all point to the same entry, so both must stay the
     * same length and in the same order.
     */
    var titles = arrayOf("全部", "待承接", "待提货", "待运抵", "待收货", "已关闭")
    var mFragments = ArrayList<Fragment>()
    lateinit var receiptConfirmedReceiver: ReceiptConfirmedReceiver
    override fun initVM() = BaseViewModel()
    override fun getLayoutResId() = R.layout.activity_waybill_management
    override fun initListener() {}
    override fun initView() {
        setTitle("运单管理")
        // Every fragment gets the same address and empty last three arguments; only the second
        // argument changes per tab: "" for the first, then "0", "1", "2", "3" and "9".
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "",
                "",
                "",
                ""
            )
        )
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "0",
                "",
                "",
                ""
            )
        )
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "1",
                "",
                "",
                ""
            )
        )
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "2",
                "",
                "",
                ""
            )
        )
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "3",
                "",
                "",
                ""
            )
        )
        mFragments.add(
            WaybillManagementFragment(
                "https://company.cargo.example/company/order/list",
                "9",
                "",
                "",
                ""
            )
        )
        val clSearch = findViewById<ConstraintLayout>(R.id.cl_search)
        val etSearchs = findViewById<MaterialEditText>(R.id.et_searchs)
        val viewPager = findViewById<ViewPager>(R.id.vp_fragment)
        // Tapping the search area queries only the visible tab; the cast needs every entry of
        // mFragments to implement searchAndRefresh, or it throws ClassCastException.
        clSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (mFragments[viewPager.currentItem] as searchAndRefresh).search(etSearchs.text.toString())
            }

        })
        // Only afterTextChanged acts, so typing non-empty text does nothing until the search area
        // is tapped.
        etSearchs.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Clearing the search box reloads the current tab unfiltered
                if (TextUtils.isEmpty(etSearchs.text.toString())) {
                    (mFragments[viewPager.currentItem] as searchAndRefresh).search(etSearchs.text.toString())
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }
        })

        // Runs before the tab strip is bound to the pager and takes the same list that
        // setViewPager later receives.
        keepRestoredFragments(mFragments, R.id.vp_fragment)
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(
            findViewById<ViewPager>(R.id.vp_fragment),
            titles,
            this,
            mFragments
        )
        findViewById<SlidingTabLayout>(R.id.table_layout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {}
                // Tapping the tab that is already selected goes to onTabReselect, which does
                // nothing, so only a change of tab reloads; the cast needs every entry to be a
                // WaybillManagementFragment.
                override fun onTabSelect(position: Int) {
                    var fragment = mFragments[position] as WaybillManagementFragment
                    fragment.initData()
                }
            })
        // Registration happens once here; because receiptConfirmedReceiver is lateinit, onDestroy
        // throws UninitializedPropertyAccessException if initView never assigned it.
        var intentFilter = IntentFilter()
        intentFilter.addAction("actionName")
        receiptConfirmedReceiver = ReceiptConfirmedReceiver()
        registerReceiver(receiptConfirmedReceiver, intentFilter)
    }

    override fun startObserve() {}
    override fun initData() {
        // The extra is looked up under the key "false"; the caller has to put its value under the
        // same key.
        var type = intent.getStringExtra("false")
        // A missing extra (null) or an unknown value matches no branch, and "home" has an empty
        // branch, so the selection stays as it is; "goingwaybill" selects index 1, and both
        // "delivery" and "waiting_delivery" select index 2.
        when (type) {
            "home" -> {

            }
            "goingwaybill" -> {
                findViewById<SlidingTabLayout>(R.id.table_layout)!!.setCurrentTab(1)
            }
            "delivery" -> {
                findViewById<SlidingTabLayout>(R.id.table_layout)!!.setCurrentTab(2)
            }
            "waiting_delivery" -> {
                findViewById<SlidingTabLayout>(R.id.table_layout)!!.setCurrentTab(2)
            }
        }
    }

    /**
     * Handles the custom "actionName" broadcast that WaybillDetailedActivity sends once a receipt
     * is confirmed.
     */
    inner class ReceiptConfirmedReceiver : BroadcastReceiver() {
        override fun onReceive(contex: Context?, intent: Intent?) {
            Toast.makeText(contex, "时间发生改变", Toast.LENGTH_LONG).show()
            // Index 4 is the fifth fragment, built with second argument "3"; only this list
            // reloads when the broadcast arrives, whichever tab is showing.
            var fragment = mFragments[4] as WaybillManagementFragment
            fragment.initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the single registerReceiver call in initView, so the receiver does not stay
        // registered after the activity is destroyed.
        unregisterReceiver(receiptConfirmedReceiver)
    }

    /**
     * The activity calls this on the current fragment. A query and a reset (empty value when the
     * box is cleared) both arrive through this one method.
     */
    interface searchAndRefresh {
        fun search(value: String)
    }
}
