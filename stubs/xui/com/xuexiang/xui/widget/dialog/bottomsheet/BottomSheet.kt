// Stand-in for XUI (com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet): a list of items shown at the bottom.
package com.xuexiang.xui.widget.dialog.bottomsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class BottomSheet(context: Context) : Dialog(context) {

    class BottomListSheetBuilder(private val context: Context?) {
        private val items = mutableListOf<String>()
        private var isCenter = false
        private var listener: OnSheetItemClickListener? = null

        fun addItem(text: String): BottomListSheetBuilder {
            items.add(text)
            return this
        }

        fun setIsCenter(isCenter: Boolean): BottomListSheetBuilder {
            this.isCenter = isCenter
            return this
        }

        fun setOnSheetItemClickListener(listener: OnSheetItemClickListener): BottomListSheetBuilder {
            this.listener = listener
            return this
        }

        fun build(): BottomSheet {
            val sheet = BottomSheet(context!!)
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            val list = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
            }
            items.forEachIndexed { position, text ->
                list.addView(TextView(context).apply {
                    this.text = text
                    textSize = 16f
                    gravity = if (isCenter) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
                    setPadding(pad, pad, pad, pad)
                    setOnClickListener { listener?.onClick(sheet, it, position, text) }
                })
            }
            sheet.setContentView(list)
            sheet.window?.setGravity(Gravity.BOTTOM)
            sheet.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return sheet
        }

        // tag is the item's text
        fun interface OnSheetItemClickListener {
            fun onClick(dialog: BottomSheet, itemView: View, position: Int, tag: String)
        }
    }
}
