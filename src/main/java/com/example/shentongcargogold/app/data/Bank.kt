/*
 * Holds one bank record as an immutable data class whose twenty-one properties are all read-only
 * Strings.
 */
package com.example.shentongcargogold.app.data

/**
 * Every property defaults to an empty string, so Kotlin also generates a no-argument constructor,
 * and the generated equals, hashCode and copy cover all twenty-one values.
 */
data class Bank(
    val address: String = "",
    val area: String ="",
    val auth: String = "",
    val bankName: String = "",
    val bnkcode: String = "",
    val category: String = "",
    val city: String ="",
    val code: String = "",
    val createTime: String = "",
    val dreccode: String ="",
    val id: String = "",
    val idNo: String = "",
    val isBind: String = "",
    val isDel: String = "",
    val name: String = "",
    val phone: String = "",
    val province: String = "",
    val sid: String = "",
    val sno: String = "",
    val updateTime: String="",
    val url: String=""

)
