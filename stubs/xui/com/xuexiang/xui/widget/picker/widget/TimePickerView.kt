// Stand-in for XUI (com.xuexiang.xui.widget.picker.widget.TimePickerView): date and time columns.
package com.xuexiang.xui.widget.picker.widget

import android.graphics.Color
import android.view.View
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView(private val b: TimePickerBuilder) :
    BasePickerView(b.context, b.title, Color.BLUE, Color.BLUE, false) {
    private val cal = b.date.clone() as Calendar
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = fields.mapIndexed { i, f ->
        addWheel().apply {
            minValue = when (f) { Calendar.YEAR -> 1900; Calendar.MONTH, Calendar.DAY_OF_MONTH -> 1; else -> 0 }
            maxValue = when (f) { Calendar.YEAR -> 2100; Calendar.MONTH -> 12; Calendar.DAY_OF_MONTH -> 31; Calendar.HOUR_OF_DAY -> 23; else -> 59 }
            visibility = if (b.type[i]) View.VISIBLE else View.GONE
            setOnValueChangedListener { _, _, v ->
                set(f, v)
                b.changeListener?.onTimeSelectChanged(cal.time)
            }
        }
    }

    init {
        sync()
    }

    override fun onSubmit(v: View) {
        b.listener.onTimeSelected(cal.time, v)
        dismiss()
    }

    // Keeps the day within the chosen month
    private fun set(field: Int, value: Int) {
        val day = cal.get(Calendar.DAY_OF_MONTH)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(field, if (field == Calendar.MONTH) value - 1 else value)
        if (field != Calendar.DAY_OF_MONTH) cal.set(Calendar.DAY_OF_MONTH, minOf(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)))
        sync()
    }

    private fun sync() {
        wheels[2].maxValue = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        fields.forEachIndexed { i, f -> wheels[i].value = cal.get(f) + if (f == Calendar.MONTH) 1 else 0 }
    }
}
