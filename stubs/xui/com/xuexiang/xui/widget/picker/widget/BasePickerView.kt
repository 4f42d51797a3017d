// Stand-in for XUI pickers (com.xuexiang.xui.widget.picker.widget): the dialog frame of the option and time
// pickers, a cancel / title / confirm bar above a row of platform NumberPicker wheels.
package com.xuexiang.xui.widget.picker.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * Every picker here is a platform Dialog, placed at the bottom of the window when isDialog is
 * false; in XUI, a picker that is not a dialog is instead added over the activity's own view
 * hierarchy.
 */
abstract class BasePickerView(context: Context, title: String, cancelColor: Int, submitColor: Int, isDialog: Boolean) :
    Dialog(context) {
    private val wheelRow = LinearLayout(context)

    init {
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(button("取消", cancelColor) { dismiss() })
            addView(TextView(context).apply {
                text = title
                textSize = 16f
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button("确定", submitColor) { onSubmit(it) })
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheelRow)
        })
        window?.setGravity(if (isDialog) Gravity.CENTER else Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    protected abstract fun onSubmit(v: View)

    protected fun addWheel() = NumberPicker(context).apply {
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wheelRow.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun button(text: String, color: Int, click: (View) -> Unit) = TextView(context).apply {
        val pad = (16 * resources.displayMetrics.density).toInt()
        this.text = text
        textSize = 16f
        setTextColor(color)
        setPadding(pad, pad, pad, pad)
        setOnClickListener(click)
    }
}
