// Stand-in for XUI (com.xuexiang.xui.widget.dialog.MiniLoadingDialog): a small spinner with a message.
package com.xuexiang.xui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class MiniLoadingDialog(context: Context) : Dialog(context) {
    private val message = TextView(context).apply { text = "加载中..." }

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(message)
        })
        setCanceledOnTouchOutside(false)
    }

    fun updateMessage(msg: String) {
        message.text = msg
    }
}
