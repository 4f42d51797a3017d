package com.example.shentongcargogold.utils

import java.math.BigDecimal

object ArithUtils {
    /**
     * Exact sum of two decimal strings, e.g. "0.00" and "12.5" give "12.50".
     */
    fun add(a: String, b: String): String = BigDecimal(a).add(BigDecimal(b)).toPlainString()
}
