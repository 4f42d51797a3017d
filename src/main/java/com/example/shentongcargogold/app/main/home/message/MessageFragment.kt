/*
 * Lists the messages of one type, business or review, with pull-to-refresh, paging and a button
 * that marks every loaded unread message as read. The type comes from the constructor and chooses
 * what MessageViewModel.messageGetList fetches, while mPage tracks the page being requested.
 * Results arrive in the messageGetList observer, which resets or extends mData, the list that
 * MessageAdapter shows. Marking as read sends the unread ids to messageRed, and a success there
 * reloads page 1.
 */
package com.example.shentongcargogold.app.main.home.message

import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.MessageListData
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.stampToDate
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageFragment() :
    BaseFragment<MessageViewModel>() {
    /**
     * The secondary constructor lets the activity pass the message type, which is stored through
     * the argument delegate rather than a plain field.
     */
    constructor(type: String) : this() { this.type = type }
    var type by argument()
    /**
     * 消息类型：1-业务消息，2-审核消息
     */
    companion object {
        const val TYPE_BUSINESS_MESSAGE = "1"
        const val TYPE_CHECKED_MESSAGE = "2"
    }

    /**
     * This list is shared with mAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    var mData = mutableListOf<MessageListData>()
    override fun initVM(): MessageViewModel {
        return getVM(MessageViewModel::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_message
    lateinit var mAdapter: MessageAdapter
    override fun initView() {
        mAdapter = MessageAdapter(mData)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        mViewModel.messageGetList(type, mPage)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshListener {
            mPage = 1
            mViewModel.messageGetList(type, mPage)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnLoadMoreListener {
            mPage += 1
            // mPageSize holds the len of the last response and is compared with the page number.
            // For example, a len of 3 lets pages 1 to 3 load, and the request for page 4 shows no
            // more data.
            if (mPage > mPageSize)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMoreWithNoMoreData().setEnableFooterFollowWhenNoMoreData(true)
            else
                mViewModel.messageGetList(type, mPage)
        }
        requireView().findViewById<Button>(R.id.mark_as_read).setOnClickListener {
            // Builds the unread ids as a string with a trailing comma, so ids 7 and 9 give "7,9,".
            val stringBuffer = StringBuffer()
            for (data in mData) {
                //0-未读，1-已读
                if (data.isRead == "0") {
                    stringBuffer.append(data.id + ",")
                }
            }
            val split = stringBuffer.split(",")
            // With no unread messages the buffer is empty, and splitting it gives a single empty
            // string, which is the case caught here. "7,9," would split into three parts.
            if (split.size == 1 && split[0].isEmpty()) {
                toast("暂无未读消息")
                return@setOnClickListener
            }
            // The ids are sent with their trailing comma, and the loading dialog is dismissed once
            // the state of messageRed changes.
            mViewModel.messageRed(stringBuffer.toString())
            (activity as MessageActivity).mLoadingDiaog.show()
        }
    }

    override fun startObserve() {
        mViewModel.messageGetList.observe(this, Observer {
            mPageSize = it.len
            // Page 1 means a first load or a refresh, so old rows are dropped and the list scrolls
            // to the top. Later pages are appended.
            if (mPage == 1) {
                mData.clear()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
            }
            mData.addAll(it.content)
            mAdapter.notifyDataSetChanged()
            // Both finish calls run on every result, because this one observer serves both refresh
            // and load-more.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
        })
        mViewModel.messageGetList.state.observe(
            this,
            getObserver(mViewModel.messageGetList, requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout))
        )
        mViewModel.messageRed.observe(this, Observer {
            // Reloads from page 1 after marking as read, so the rows show the new read flags.
            mPage = 1
            mViewModel.messageGetList(type, mPage)
        })
        mViewModel.messageRed.state.observe(this, Observer {
            (activity as MessageActivity).mLoadingDiaog.dismiss()
            observer(mViewModel.messageRed)
        })
    }

    class MessageAdapter(list: MutableList<MessageListData>) :
        BaseQuickAdapter<MessageListData, BaseViewHolder>(R.layout.item_message, list) {
        override fun convert(holder: BaseViewHolder, item: MessageListData) {
            holder.setText(R.id.message, "" + item.content)
            // A null createTime shows 暂无 instead of a date.
            holder.setText(R.id.time, if (item.createTime != null) item.createTime!!.stampToDate() else "暂无")
            //0-未读，1-已读
            if ("0" == item.isRead) {
                holder.setTextColor(R.id.message, context.resources.getColor(R.color.black_22))
                holder.setTextColor(R.id.time, context.resources.getColor(R.color.black_22))
            } else {
                holder.setTextColor(R.id.message, context.resources.getColor(R.color.gray_9e))
                holder.setTextColor(R.id.time, context.resources.getColor(R.color.gray_9e))
            }
        }
    }
}
