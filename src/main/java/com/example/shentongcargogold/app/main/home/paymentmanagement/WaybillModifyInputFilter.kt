package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

internal object WaybillModifyInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Deletions have an empty source; returning null keeps the change as is.
        if (TextUtils.isEmpty(source)) {
            return null
        }

        // The text as it would be after this edit: the replaced range gives way to the input.
        val str = dest.toString().replaceRange(dstart, dend, source!!.subSequence(start, end))
        val split = str.split("\\.".toRegex()).toTypedArray()
        if (split.size > 1) {
            val length = split[1].length
            // Number of characters over the two-decimal limit, cut from the end of the input.
            // Example: dest "3.14" with "5" typed at the end gives "3.145", so v = 1 and "5" is
            // rejected.
            val v = length - 2 //2代表保留两位小数，如要保留三位就改为 3
            if (v > 0) {
                return source.subSequence(start, maxOf(start, end - v))
            }
        }
        return null
    }
}
