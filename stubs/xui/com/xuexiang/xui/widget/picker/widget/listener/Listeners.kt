// Stand-in for XUI (com.xuexiang.xui.widget.picker.widget.listener): picker callbacks.
package com.xuexiang.xui.widget.picker.widget.listener

import android.view.View
import java.util.Date

// Returning false closes the picker
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(view: View?, options1: Int, options2: Int, options3: Int): Boolean
}

fun interface OnTimeSelectListener {
    fun onTimeSelected(date: Date, v: View?)
}

fun interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date?)
}
