// Stand-in for XUI (com.xuexiang.xui.widget.statelayout.MultipleStatusView): switches between its content and an empty view.
package com.xuexiang.xui.widget.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var retry: OnClickListener? = null
    private val empty by lazy {
        TextView(context).apply {
            text = "暂无数据"
            gravity = Gravity.CENTER
            setOnClickListener { retry?.onClick(it) }
        }
    }

    // Called on a click on the empty view
    fun setOnRetryClickListener(listener: OnClickListener) {
        retry = listener
    }

    fun showEmpty() {
        if (empty.parent == null) addView(empty, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show(true)
    }

    fun showContent() = show(false)

    private fun show(showEmpty: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if ((child === empty) == showEmpty) VISIBLE else GONE
        }
    }
}
