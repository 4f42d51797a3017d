/*
 * Holds ten read-only string fields; equality and copy() cover every field.
 */
package com.example.shentongcargogold.app.data

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class Road(
    val code: String = "",
    val companyId: String = "",
    val createTime: String = "",
    val id: String = "",
    val isDel: String = "",
    val termEnd: String = "",
    val termStart: String = "",
    val type: String = "",
    val updateTime: String = "",
    val url: String = ""
)
