package com.example.shentongcargogold.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter

/**
 * The load-more footer: one line of text telling whether a pull loads more, is loading, or
 * there is no more data.
 */
class ClassicsFooter(context: Context) : TextView(context), RefreshFooter {
    private var mNoMoreData = false

    init {
        gravity = Gravity.CENTER
        // 16dp in pixels, e.g. 48 px at density 3.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        text = "上拉加载更多"
    }

    override fun getView(): View = this

    override fun onLoading(loading: Boolean) {
        // Once no-more-data is set, loading changes leave the text as it is.
        if (!mNoMoreData) {
            text = if (loading) "正在加载..." else "上拉加载更多"
        }
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        mNoMoreData = noMoreData
        text = if (noMoreData) "没有更多数据了" else "上拉加载更多"
        // true tells the layout this footer shows the no-more-data state itself.
        return true
    }
}
