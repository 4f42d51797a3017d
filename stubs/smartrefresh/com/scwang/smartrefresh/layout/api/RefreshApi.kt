// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the layout, header, footer and creator interfaces.
package com.scwang.smartrefresh.layout.api

import android.content.Context
import android.view.View

interface RefreshLayout {
    fun setEnableFooterFollowWhenNoMoreData(enabled: Boolean): RefreshLayout
}

interface RefreshHeader {
    fun getView(): View
    fun onRefreshing(refreshing: Boolean)
}

interface RefreshFooter {
    fun getView(): View
    fun onLoading(loading: Boolean)
    fun setNoMoreData(noMoreData: Boolean): Boolean
}

interface DefaultRefreshHeaderCreator {
    fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader
}

interface DefaultRefreshFooterCreator {
    fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter
}
