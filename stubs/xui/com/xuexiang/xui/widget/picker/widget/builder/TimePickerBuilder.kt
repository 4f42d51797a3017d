// Stand-in for XUI (com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder): settings of a time picker.
package com.xuexiang.xui.widget.picker.widget.builder

import android.content.Context
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var changeListener: OnTimeSelectChangeListener? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
    var date: Calendar = Calendar.getInstance()
    var title = ""

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }

    // Shown columns: year, month, day, hour, minute, second
    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setDate(date: Calendar) = apply { this.date = date }

    fun setTitleText(text: String) = apply { title = text }

    fun build() = TimePickerView(this)
}
