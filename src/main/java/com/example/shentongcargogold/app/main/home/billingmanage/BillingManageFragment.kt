/*
 * Lists the bills of one state, paged through a SmartRefresh layout. initData and the refresh and
 * load-more listeners all call billList with mPage. One observer merges each reply into mData,
 * which the adapter shares: page 1 replaces the list, later pages append to it. A tap either hands
 * the row to the shared view model or opens the details screen with the row's id.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.BillingManageData
import com.example.shentongcargogold.base.BaseFragment
import com.lxj.androidktx.core.getVM
import kotlinx.android.synthetic.main.fragment_billing_manage.*
import java.text.DecimalFormat

/**
 * 开票列表：145 待开票，146 开票中，147 已开票
 */
class BillingManageFragment(var state: Int) : BaseFragment<BillingManageViewModel>() {

    /**
     * The adapter is given this same list instance in initView. It must be changed in place, never
     * reassigned, or notifyDataSetChanged would show stale rows.
     */
    var mData = mutableListOf<BillingManageData>()
    lateinit var mAdapter: BillingManageAdapter

    override fun initVM(): BillingManageViewModel = getVM(BillingManageViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.fragment_billing_manage

    override fun initView() {
        mAdapter = BillingManageAdapter(state, mData)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        mViewModel.billList("", mPage, state.toString())
    }

    override fun initListener() {
        refreshlayout.setEnableRefresh(true)
        refreshlayout.setOnRefreshListener {
            // Resetting to 1 makes the observer clear mData before it adds the reply.
            mPage = 1
            mViewModel.billList("", mPage, state.toString())
        }
        refreshlayout.setOnLoadMoreListener {
            // The page is incremented before the check. mPageSize holds the reply's len and is
            // compared as a page count: with len 3, pages 2 and 3 load, and the next pull ends
            // with no more data.
            mPage++
            if (mPage > mPageSize) {
                refreshlayout.finishLoadMoreWithNoMoreData()
                refreshlayout.setEnableFooterFollowWhenNoMoreData(true)
            } else {
                mViewModel.billList("", mPage, state.toString())
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // A waybill waiting to be invoiced is handed over whole; a bill is loaded by id
            if (state == 145) {
                // ToBeBillingDetailsActivity reads the row from mShareViewModel, so the value is
                // set before the activity starts.
                mShareViewModel.toBeBillingDetail.value = mData[position]
                startActivity(Intent(activity!!, ToBeBillingDetailsActivity::class.java))
            } else {
                val intent = Intent(activity!!, BillingDetailsActivity::class.java)
                intent.putExtra("id", mData[position].id)
                startActivity(intent)
            }
        }
    }

    override fun startObserve() {
        mViewModel.billList.observe(this, Observer {
            mPageSize = it.len
            if (mPage == 1) {
                mData.clear()
            }
            mData.addAll(it.content)
            mAdapter.notifyDataSetChanged()
            refreshlayout.finishLoadMore()
            refreshlayout.finishRefresh()
        })
        mViewModel.billList.state.observe(this, getObserver(mViewModel.billList, refreshlayout))
    }

    class BillingManageAdapter(var state: Int, list: MutableList<BillingManageData>) :
        BaseQuickAdapter<BillingManageData, BaseViewHolder>(R.layout.item_billing_manage, list) {
        /**
         * Amounts show two decimals, e.g. price 12.5 gives "¥ 12.50". Rows waiting to be billed
         * show the waybill number, the start and destination province and city, and the price.
         * Other states show the bill name, the count of waybills it covers (0 when list is null)
         * and the money.
         */
        override fun convert(holder: BaseViewHolder, item: BillingManageData) {
            val df = DecimalFormat("0.00")
            if (state == 145) {
                holder.setText(R.id.tv_title, item.sno)
                holder.setText(R.id.tv_content, "${item.stProvince}${item.stCity} - ${item.destProvince}${item.destCity}")
                holder.setText(R.id.tv_money, "¥ ${df.format(item.price)}")
            } else {
                holder.setText(R.id.tv_title, item.name)
                holder.setText(R.id.tv_content, "${item.list?.size ?: 0}条")
                holder.setText(R.id.tv_money, "¥ ${df.format(item.money)}")
            }
        }
    }
}
