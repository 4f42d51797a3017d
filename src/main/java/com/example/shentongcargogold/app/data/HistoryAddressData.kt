/*
 * Holds one saved address record, with every field, times and flags included, kept as a string.
 */
package com.example.shentongcargogold.app.data

/**
 * Every parameter defaults to an empty string, so Kotlin also generates a no-argument constructor
 * for this class.
 */
data class HistoryAddressData(
    val id: String = "",
    val updateTime: String = "",
    val phone: String = "",
    val province: String = "",
    val isDel: String = "",
    val area: String = "",
    val customerId: String = "",
    val address: String = "",
    val cc: String = "",
    val city: String = "",
    val createTime: String = "",
    val idNo: String = "",
    val ac: String = "",
    val pc: String = "",
    val companyId: String = "",
    val name: String = ""
)
