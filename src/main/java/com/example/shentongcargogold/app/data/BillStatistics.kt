/*
 * Holds three read-only bill totals as doubles, each defaulting to zero when not given.
 */
package com.example.shentongcargogold.app.data

data class BillStatistics(
    val cash: Double = 0.0,
    val invoice: Double = 0.0,
    val unInvoice: Double = 0.0
)
