/*
 * Shows the saved lines as a paged list, gives each row a right-swipe delete button, and opens the
 * add screen from the confirm button or from the status view's retry. Paging runs on mPage and
 * mPageSize. onResume resets to page 1 and requests it, and the list observer replaces mData on
 * page 1 and appends to it on later pages. A delete click stores the row's id in mDelId before
 * calling lineDel, and the delete observer later removes the rows with that id. The adapter is
 * built on mData, and each change to mData is followed by notifyDataSetChanged.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.LineListData
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.start
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.utils.DensityUtils
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration
import kotlinx.android.synthetic.main.activity_line_maintenance.*
import java.util.ArrayList

class LineMaintenanceActivity : BaseActivity<LineMaintenanceViewModel>() {
    lateinit var mAdapter: LineListAdapter
    /**
     * Rows shown by the adapter; a page-1 result replaces them and later pages are appended.
     */
    var mData: MutableList<LineListData> = ArrayList()
    override fun initVM(): LineMaintenanceViewModel {
        return getVM(LineMaintenanceViewModel::class.java)
    }

    override fun initView() {
        setTitle("线路维护")
    }


    override fun initData() {
        // Puts an 8dp gap in the main background colour between rows.
        recyclerView.addItemDecoration(
            DefaultItemDecoration(
                resources.getColor(R.color.main_bg),
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(8f)
            )
        )
        // Every row gets the same single delete item on its right menu, 85dp wide and as tall as
        // the row; the left menu stays empty.
        val swipeMenuCreator =
            SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, viewType: Int ->
                val width = DensityUtils.dp2px(85f)
                val height = ViewGroup.LayoutParams.MATCH_PARENT
                val delItem = SwipeMenuItem(this).apply {
                    setText("删除")
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundColor(resources.getColor(R.color.red_0018))
                    setImage(resources.getDrawable(R.mipmap.menu_delect))
                    setWidth(width)
                    setHeight(height)
                }
                rightMenu?.addMenuItem(delItem)
            }
        //侧滑菜单单击
        recyclerView.setOnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
            menuBridge.closeMenu()
            // The line's id is kept so the delete observer removes the same line once the server
            // confirms.
            mDelId = mData[position].id
            mViewModel.lineDel(mDelId)
        }
        //滑动侧滑菜单
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        //关闭自动加载更多
        recyclerView.setAutoLoadMore(false)
        //关闭滑动删除
        recyclerView.isItemViewSwipeEnabled = false
        // Returning false refuses every drag move, and dismiss does nothing, so rows can be
        // neither reordered nor swiped away.
        recyclerView.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
            }

            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                return false
            }

        })
        mAdapter = LineListAdapter(mData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        mViewModel.lineGetList(mPage)
    }

    override fun initListener() {
        // The retry button is the one action on the empty view, so here it leads to adding a first
        // line.
        status_view.setOnRetryClickListener {
            Intent().start(this, AddLineMaintenanceActivity::class.java)
        }
        sure.setOnClickListener {
            Intent().start(this, AddLineMaintenanceActivity::class.java)
        }
        //刷新
        refreshlayout.run {
            // Pull-to-refresh is turned off, so paging happens through load-more.
            setEnableRefresh(false)
            setEnableFooterFollowWhenNoMoreData(true)
            setOnRefreshListener {
                mViewModel.lineGetList(1)
            }
            setOnLoadMoreListener {
                // mPage is raised before the check, and the response's len is the bound. With len
                // 3, a load-more on page 3 makes mPage 4, which is more than 3, so the footer
                // shows no more data and no request is sent.
                mPage += 1
                if (mPage > mPageSize) {
                    refreshlayout.finishLoadMoreWithNoMoreData()
                    refreshlayout.setEnableFooterFollowWhenNoMoreData(true)
                } else {
                    mViewModel.lineGetList(mPage)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the add screen starts over at page 1 so a new line shows.
        // setNoMoreData(false) re-arms a footer that reached the end earlier.
        mPage = 1
        mViewModel.lineGetList(mPage)
        refreshlayout.setNoMoreData(false)
        recyclerView.smoothScrollToPosition(0)
    }

    override fun startObserve() {
        //查询线路列表
        mViewModel.lineGetList.observe(this, Observer {
            // mPageSize is refreshed on every response, so the load-more bound follows the
            // server's latest len.
            mPageSize = it.len
            if (mPage == 1) {
                mData.clear()
            }
            mData.addAll(it.content)
            // An empty list shows the empty view, whose retry opens the add screen.
            if (mData.size == 0) {
                status_view.showEmpty()
            } else {
                status_view.showContent()
            }
            mAdapter.notifyDataSetChanged()
            // Ends the footer's loading spinner after each page arrives.
            refreshlayout.finishLoadMore()
        })
        mViewModel.lineGetList.state.observe(this, getObserver(mViewModel.lineGetList, refreshlayout))

        //删除线路
        mViewModel.lineDel.observe(this, Observer {
            toast("删除成功")
            // Removed by id, so a reload in between, or a new screen that gets the result again,
            // removes no other row.
            mData.removeAll { it.id == mDelId }
            // Once the last loaded row is gone, page 1 is fetched again so lines from pages not
            // yet loaded can appear, and the footer is re-armed.
            if (mData.size == 0){
                mPage = 1
                mViewModel.lineGetList(mPage)
                refreshlayout.setNoMoreData(false)
            }
            mAdapter.notifyDataSetChanged()

        })
        mViewModel.lineDel.state.observe(this,getObserver(mViewModel.lineDel))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_line_maintenance
    }

    class LineListAdapter(list: MutableList<LineListData>) :
        BaseQuickAdapter<LineListData, BaseViewHolder>(R.layout.item_line_maintenance, list) {
        override fun convert(holder: BaseViewHolder, item: LineListData) {
            // City is added only when it differs from province, and area only when it differs from
            // city. The street address follows with no space, so province A, city A, area B and
            // address C give "A BC".
            val itemAdd = StringBuilder()
            itemAdd.append(item.stProvince)
            if (item.stProvince != item.stCity) itemAdd.append(" " + item.stCity)
            if (item.stCity != item.stArea) itemAdd.append(" " + item.stArea)
            itemAdd.append("" + item.stAddress)
            holder.setText(R.id.shipping_goods, itemAdd)


            val recevingAdd = StringBuilder()
            // The same rule applies to the destination, except that the street address is joined
            // with a space: "A B C".
            recevingAdd.append(item.destProvince)
            if (item.destProvince != item.destCity) recevingAdd.append(" " + item.destCity)
            if (item.destCity != item.destArea) recevingAdd.append(" " + item.destArea)
            recevingAdd.append(" " + item.destAddress)
            holder.setText(R.id.receiving_goods, recevingAdd)
        }
    }

    //删除的线路id
    var mDelId = ""
}
