// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader): a text header.
package com.scwang.smartrefresh.layout.header

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * Text only, unlike the library's ClassicsHeader, which adds an arrow and update time.
 */
class ClassicsHeader(context: Context) : AppCompatTextView(context), RefreshHeader {

    init {
        gravity = Gravity.CENTER
        minHeight = (60 * resources.displayMetrics.density).toInt()
        onRefreshing(false)
    }

    override fun getView(): View = this

    override fun onRefreshing(refreshing: Boolean) {
        text = if (refreshing) "正在刷新..." else "下拉刷新"
    }
}
