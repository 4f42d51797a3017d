// Stand-in for XUI (com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder): settings of an options picker.
package com.xuexiang.xui.widget.picker.widget.builder

import android.content.Context
import android.graphics.Color
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener

class OptionsPickerBuilder(val context: Context, val listener: OnOptionsSelectListener) {
    var title = ""
    var restoreItem = false
    var textColorCenter = Color.BLACK
    var contentTextSize = 18
    var cancelColor = Color.BLUE
    var submitColor = Color.BLUE
    var isDialog = false

    fun setTitleText(text: String) = apply { title = text }

    // No effect: the platform wheel draws its divider from its theme
    fun setDividerColor(color: Int) = this

    // true: changing a column moves the columns after it back to their first item
    fun isRestoreItem(restore: Boolean) = apply { restoreItem = restore }

    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    // sp
    fun setContentTextSize(size: Int) = apply { contentTextSize = size }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    // true: a centred dialog, false: at the bottom of the screen
    fun isDialog(isDialog: Boolean) = apply { this.isDialog = isDialog }

    fun <T> build() = OptionsPickerView<T>(this)
}
