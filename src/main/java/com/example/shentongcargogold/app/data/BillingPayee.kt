/*
 * Holds one payee record as ten strings, each defaulting to empty, so any subset may be given.
 */
package com.example.shentongcargogold.app.data

/**
 * Equality, hashing and copy cover all ten fields.
 */
data class BillingPayee(
    val avatar: String = "",
    val createTime: String = "",
    val id: String = "",
    val idNo: String = "",
    val idNoBack: String = "",
    val idNoFront: String = "",
    val isDel: String = "",
    val name: String = "",
    val phone: String = "",
    val updateTime: String = ""
)
