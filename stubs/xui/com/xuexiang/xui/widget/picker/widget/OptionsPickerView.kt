// Stand-in for XUI (com.xuexiang.xui.widget.picker.widget.OptionsPickerView): three linked option columns.
package com.xuexiang.xui.widget.picker.widget

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.NumberPicker
import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder

class OptionsPickerView<T>(private val b: OptionsPickerBuilder) :
    BasePickerView(b.context, b.title, b.cancelColor, b.submitColor, b.isDialog) {
    private val w1 = wheel()
    private val w2 = wheel()
    private val w3 = wheel()
    private var o1: List<T> = emptyList()
    private var o2: List<List<T>> = emptyList()
    private var o3: List<List<List<T>>> = emptyList()

    init {
        w1.setOnValueChangedListener { _, _, _ -> fill2(if (b.restoreItem) 0 else w2.value, if (b.restoreItem) 0 else w3.value) }
        w2.setOnValueChangedListener { _, _, _ -> fill3(if (b.restoreItem) 0 else w3.value) }
    }

    // o2[i] holds the second column for o1[i], o3[i][j] the third for o2[i][j]
    fun setPicker(o1: List<T>, o2: List<List<T>>, o3: List<List<List<T>>>) {
        this.o1 = o1
        this.o2 = o2
        this.o3 = o3
        setSelectOptions(0, 0, 0)
    }

    fun setSelectOptions(option1: Int, option2: Int, option3: Int) {
        fill(w1, o1, option1)
        fill2(option2, option3)
    }

    override fun onSubmit(v: View) {
        if (!b.listener.onOptionsSelect(v, w1.value, w2.value, w3.value)) dismiss()
    }

    private fun fill2(option2: Int, option3: Int) {
        fill(w2, o2.getOrNull(w1.value), option2)
        fill3(option3)
    }

    private fun fill3(option3: Int) = fill(w3, o3.getOrNull(w1.value)?.getOrNull(w2.value), option3)

    private fun fill(w: NumberPicker, items: List<T>?, index: Int) {
        val names = items.orEmpty().map { (it as? IPickerViewItem)?.pickerViewText ?: it.toString() }.ifEmpty { listOf("") }
        w.displayedValues = null
        w.minValue = 0
        w.maxValue = names.size - 1
        w.displayedValues = names.toTypedArray()
        w.value = index.coerceIn(0, names.size - 1)
    }

    private fun wheel() = addWheel().apply {
        // Below API 29 the platform wheel has no setters for text colour or size, so this stub
        // ignores the centre colour and content size there, while XUI's own wheel applies them on
        // any version.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(b.textColorCenter)
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize.toFloat(), resources.displayMetrics)
        }
    }
}
