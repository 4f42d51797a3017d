/*
 * Shows one paged list of account records from the URL the fragment was created with. initData
 * asks the view model for the first page, each load-more asks for the next, and the observer
 * merges each result into mData, which the adapter shares. The same URL picks how the adapter
 * builds each row's title, amount and colour.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.AccountDetailedData
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.stampToDate
import com.lxj.androidktx.core.getVM
import kotlinx.android.synthetic.main.fragment_accout_detailed.*

class AccountDetailedFragment():BaseFragment<AccountDetailedViewModel>() {
    // The no-argument primary constructor stays so the framework can recreate the fragment; this
    // one stores the URL through the argument delegate.
    constructor(url: String) : this() { this.url = url }
    var url by argument()

    lateinit var mAdapter: AccountDetailedAdapter
    var mData = mutableListOf<AccountDetailedData>()

    override fun initVM(): AccountDetailedViewModel = getVM()

    override fun initView() {
        // The adapter holds mData itself, so rows change by editing mData and calling
        // notifyDataSetChanged.
        mAdapter = AccountDetailedAdapter(url,mData)
        rv_account_detailed.layoutManager = LinearLayoutManager(activity)
        rv_account_detailed.adapter = mAdapter
    }

    override fun initData() {
        mViewModel.flow(url,mPage)
    }

    override fun initListener() {
        refreshlayout.setEnableRefresh(false)
        refreshlayout.setOnLoadMoreListener {
            // mPageSize holds the last response's len and acts as a page count: with len 3, after
            // page 3 the next gesture makes mPage 4, sends nothing and shows the no-more-data
            // footer.
            mPage++
            if (mPage > mPageSize) {
                refreshlayout.finishLoadMoreWithNoMoreData()
                refreshlayout.setEnableFooterFollowWhenNoMoreData(true)
            } else {
                mViewModel.flow(url,mPage)
            }
        }
    }

    override fun startObserve() {
        mViewModel.flow.observe(this, Observer {
            mPageSize = it.len
            // Page 1 replaces the current rows; later pages append, so rows accumulate across
            // load-more calls.
            if (mPage == 1) {
                mData.clear()
            }
            mData.addAll(it.content)
            mAdapter.notifyDataSetChanged()
            refreshlayout.finishLoadMore()
        })
        mViewModel.flow.state.observe(this, getObserver(mViewModel.flow,refreshlayout))
    }

    override fun getLayoutResId(): Int = R.layout.fragment_accout_detailed

    class AccountDetailedAdapter(var url:String,list: MutableList<AccountDetailedData>): BaseQuickAdapter<AccountDetailedData, BaseViewHolder>(R.layout.item_account_detailed,list){
        override fun convert(holder: BaseViewHolder, item: AccountDetailedData) {
            var title: String? = null
            var money: String?
            var moneyColor = context.getColor(R.color.gray_9e)
            // List-URL rows are titled by category, any unrecognised non-null value falling to the
            // last label; other rows are titled by state and get a leading minus, so money "50"
            // shows as "-50".
            if (url == "https://api.example/company/flow/list") {
                title = when(item.category) {
                    null -> null
                    "1" -> "充值"
                    "2" -> "提现"
                    "3" -> "运单支付"
                    "4" -> "短信"
                    "5" -> "查看轨迹"
                    "6" -> "挂账"
                    "7" -> "保险"
                    else -> "航运支付"
                }
                money = item.money
            } else {
                when(item.state) {
                    null -> {}
                    "1" -> {
                        title = "提现中"
                        moneyColor = context.getColor(R.color.blue_main)
                    }
                    "2" -> {
                        title = "提现成功"
                        moneyColor = context.getColor(R.color.green_2bb331)
                    }
                    else -> {
                        title = "提现失败"
                        moneyColor = context.getColor(R.color.gray_9e)
                    }
                }
                money = "-${item.money}"
            }
            // Colour is set on every bind because recycled views keep the colour of the row they
            // showed before.
            holder.setTextColor(R.id.money, moneyColor)
            holder.setText(R.id.time,item.createTime.stampToDate())
            holder.setText(R.id.title,title)
            holder.setText(R.id.money,money)
        }

    }
}
