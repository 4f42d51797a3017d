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

        val str = dest.toString()
        val split = str.split("\\.".toRegex()).toTypedArray()
        if (split.size > 1) {
            val length = split[1].length
            // Number of characters over the two-decimal limit. Example: dest "3.14" gives length
            // 2, so v = 1; typing "5" becomes "" and is rejected.
            val v = length + 1 - 2 //2代表保留两位小数，如要保留三位就改为 3
            if (v > 0) {
                return source?.subSequence(start, end-v)
            }
        }
        return null
    }
}
