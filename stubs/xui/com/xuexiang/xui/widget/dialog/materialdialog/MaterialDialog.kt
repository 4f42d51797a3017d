// Stand-in for XUI (com.xuexiang.xui.widget.dialog.materialdialog): a message / custom-view dialog with two buttons.
package com.xuexiang.xui.widget.dialog.materialdialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ScrollView

enum class DialogAction { POSITIVE, NEUTRAL, NEGATIVE }

// A button click runs its callback, then the dialog closes
class MaterialDialog private constructor(b: Builder) : AlertDialog(b.context) {

    init {
        b.content?.let { setMessage(it) }
        b.customView?.let { setView(if (b.wrapInScrollView) ScrollView(context).apply { addView(it) } else it) }
        b.positiveText?.let { setButton(BUTTON_POSITIVE, it) { _, _ -> b.onPositive?.onClick(this, DialogAction.POSITIVE) } }
        b.negativeText?.let { setButton(BUTTON_NEGATIVE, it) { _, _ -> b.onNegative?.onClick(this, DialogAction.NEGATIVE) } }
    }

    fun interface SingleButtonCallback {
        fun onClick(dialog: MaterialDialog, which: DialogAction)
    }

    class Builder(val context: Context) {
        internal var content: CharSequence? = null
        internal var positiveText: CharSequence? = null
        internal var negativeText: CharSequence? = null
        internal var customView: View? = null
        internal var wrapInScrollView = false
        internal var onPositive: SingleButtonCallback? = null
        internal var onNegative: SingleButtonCallback? = null

        fun content(content: CharSequence) = apply { this.content = content }

        fun positiveText(text: CharSequence) = apply { positiveText = text }

        fun negativeText(text: CharSequence) = apply { negativeText = text }

        fun customView(view: View, wrapInScrollView: Boolean) = apply {
            customView = view
            this.wrapInScrollView = wrapInScrollView
        }

        fun onPositive(callback: SingleButtonCallback) = apply { onPositive = callback }

        fun onNegative(callback: SingleButtonCallback) = apply { onNegative = callback }

        fun build() = MaterialDialog(this)

        fun show(): MaterialDialog = build().apply { show() }
    }
}
