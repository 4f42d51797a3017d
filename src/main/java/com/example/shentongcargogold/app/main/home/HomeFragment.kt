/*
 * Runs the home screen, which shows a six-item menu grid, waybill counts, invoice and cash totals,
 * and a message badge. Both onResume and pull-to-refresh ask HomeFragmentViewModel for three
 * statistics: messages, waybills and bills. The observers in startObserve write each result into
 * its views and stop the refresh spinner. Menu items and the four statistic tiles open the
 * management screens. Several of these screens are WaybillManagementActivity, each with its own
 * string under the extra key "false".
 */
package com.example.shentongcargogold.app.main.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.BillStatistics
import com.example.shentongcargogold.app.data.HomeMenuBean
import com.example.shentongcargogold.app.data.OrderWbStatistics
import com.example.shentongcargogold.app.main.WebviewActivity
import com.example.shentongcargogold.app.main.home.billingmanage.BillingManageActivity
import com.example.shentongcargogold.app.main.home.information.InformationMaintainActivity
import com.example.shentongcargogold.app.main.home.linemaintenance.LineMaintenanceActivity
import com.example.shentongcargogold.app.main.home.message.MessageActivity
import com.example.shentongcargogold.app.main.home.paymentmanagement.PaymentManagementActivity
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementActivity
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.put
import com.example.shentongcargogold.base.start
import com.lxj.androidktx.core.getVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xuexiang.xui.widget.textview.autofit.AutoFitTextView
import java.text.DecimalFormat

class HomeFragment : BaseFragment<HomeFragmentViewModel>() {
    /**
     * Binds each HomeMenuBean's icon and name to one grid cell of item_home_menu.
     */
    class MenuAdapter(list: MutableList<HomeMenuBean>) :
        BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(R.layout.item_home_menu, list) {
        override fun convert(holder: BaseViewHolder, item: HomeMenuBean) {
            holder.setImageResource(R.id.iv_menu, item.icon)
            holder.setText(R.id.tv_menu_name, item.name)
        }
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_main_home
    }

    override fun initVM(): HomeFragmentViewModel {
        return getVM(HomeFragmentViewModel::class.java)
    }

    override fun initView() {
        // The bell icon opens MessageActivity, and startObserve swaps this icon to show unread
        // messages.
        view!!.findViewById<ImageView>(R.id.message).setOnClickListener {
            Intent().start(activity!!, MessageActivity::class.java)
        }
        // The company name comes from the shared view model's user info. If the user, company or
        // name is null, the text is set to null.
        view!!.findViewById<TextView>(R.id.company_name).text =
            mShareViewModel.userInfo.value?.company?.name
    }

    override fun onResume() {
        super.onResume()
        // The statistics are requested again on each resume, so the numbers are current after
        // returning from a screen that may have changed them.
        mViewModel.noticeMessageHas();
        mViewModel.orderWbStatistics();
        mViewModel.billStatistics();
    }

    override fun initData() {
        var menuList = ArrayList<HomeMenuBean>()
        // Clicks are matched on these label strings, not on position. A label changed here must
        // also be changed in the when branch below, or that item will do nothing.
        menuList.add(HomeMenuBean(R.mipmap.menu1, "运单管理"))
        menuList.add(HomeMenuBean(R.mipmap.menu2, "支付管理"))
        menuList.add(HomeMenuBean(R.mipmap.menu3, "开票管理"))
        menuList.add(HomeMenuBean(R.mipmap.menu4, "线路维护"))
        menuList.add(HomeMenuBean(R.mipmap.menu5, "信息维护"))
        menuList.add(HomeMenuBean(R.mipmap.menu6, "车辆管理"))
        // With three columns, the six items fill two rows.
        val layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_menu).layoutManager = layoutManager
        var adapter = MenuAdapter(menuList)
        view!!.findViewById<RecyclerView>(R.id.rv_menu).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            when (menuList[position].name) {
                "信息维护" -> {
                    Intent().start(activity!!, InformationMaintainActivity::class.java)
                }
                "开票管理" -> {
                    Intent().start(activity!!, BillingManageActivity::class.java)
                }
                "支付管理" -> {
                    Intent().start(activity!!, PaymentManagementActivity::class.java)
                }
                "线路维护" -> {
                    Intent().start(activity!!, LineMaintenanceActivity::class.java)
                }
                "运单管理" -> {
                    // Opens WaybillManagementActivity with "home" under the key "false", the same
                    // value the all-waybills tile sends.
                    startActivity(
                        Intent(
                            activity!!,
                            WaybillManagementActivity::class.java
                        ).putExtra("false", "home")
                    )
                }
                "车辆管理" -> {
                    // vehicle management opens in the web view
                    Intent().put("url", "https://company.example/pages/home/carList.html?type=android")
                        .start(activity!!, WebviewActivity::class.java)
                }
            }
        }
    }

    override fun initListener() {
        // Only pull-to-refresh is used, so load-more is turned off.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout).setEnableLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshListener {
            // Makes the same three requests as onResume. Whichever observer fires first ends the
            // refresh animation.
            mViewModel.noticeMessageHas();
            mViewModel.orderWbStatistics();
            mViewModel.billStatistics();
        }
        //运单管理-跳转
        view!!.findViewById<LinearLayout>(R.id.allwaybill).setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    WaybillManagementActivity::class.java
                ).putExtra("false", "home")
            )
        }
        // The waybill tiles differ only in the string they send under "false": "goingwaybill" here
        // and "waiting_delivery" below.
        view!!.findViewById<LinearLayout>(R.id.goingwaybill).setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    WaybillManagementActivity::class.java
                ).putExtra("false", "goingwaybill")
            )
        }
        view!!.findViewById<LinearLayout>(R.id.waiting_delivery).setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    WaybillManagementActivity::class.java
                ).putExtra("false", "waiting_delivery")
            )
        }
        // The completed tile opens PaymentManagementActivity, not the waybill screen, with
        // "waybilldone" under the same key.
        view!!.findViewById<LinearLayout>(R.id.waybilldone).setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    PaymentManagementActivity::class.java
                ).putExtra("false", "waybilldone")
            )
        }
    }

    override fun startObserve() {
        mViewModel.orderWbStatistics.observe(this, Observer<OrderWbStatistics> {
            // Each of the three observers finishes the refresh, so the spinner stops as soon as
            // any one response arrives, not after all three.
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
            // A null or empty count shows "0", so the tile is never blank. Otherwise the server
            // string is shown as it is.
            view!!.findViewById<AutoFitTextView>(R.id.total).text = if (it.all.isNullOrEmpty()) {
                "0"
            } else {
                it.all
            }
            view!!.findViewById<AutoFitTextView>(R.id.ingTotal).text = if (it.jxz.isNullOrEmpty()) {
                "0"
            } else {
                it.jxz
            }
            view!!.findViewById<AutoFitTextView>(R.id.childTotal).text = if (it.dth.isNullOrEmpty()) {
                "0"
            } else {
                it.dth
            }
            view!!.findViewById<AutoFitTextView>(R.id.completeTotal).text = if (it.ywc.isNullOrEmpty()) {
                "0"
            } else {
                it.ywc
            }
        })
        mViewModel.billStatistics.observe(this, Observer<BillStatistics> {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
            // Positive amounts are divided by 10000 and formatted with two decimals, so 20000
            // shows as "2.00". Zero or negative amounts show a plain "0", without decimals.
            view!!.findViewById<TextView>(R.id.tv_already_invoiced).text = if (it.invoice > 0) {
                DecimalFormat("0.00").format(it.invoice / 10000).toString()
            } else {
                "0"
            }
            view!!.findViewById<TextView>(R.id.tv_not_invoiced).text = if (it.unInvoice > 0) {
                DecimalFormat("0.00").format(it.unInvoice / 10000).toString()
            } else {
                "0"
            }
            // The cash figure goes through the same 10000 division and formatting as the invoice
            // totals.
            view!!.findViewById<TextView>(R.id.tv_withdrawal).text = if (it.cash > 0) {
                DecimalFormat("0.00").format(it.cash / 10000).toString()
            } else {
                "0"
            }
        })
        mViewModel.noticeMessageHas.observe(this, Observer<Int> {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
            // A count above zero shows the new_message icon. Zero or less puts back the plain
            // message icon, so the badge clears once the count drops.
            view!!.findViewById<ImageView>(R.id.message).setImageResource(if (it > 0) R.mipmap.new_message else R.mipmap.message)
        })
    }
}
