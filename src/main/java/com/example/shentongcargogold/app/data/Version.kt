/*
 * Carries one app version record, with current and minimum version numbers, an isForce flag and a
 * url.
 */
package com.example.shentongcargogold.app.data

data class Version(
    val category: Int,
    val content: String = "",
    val createTime: Long,
    val currentVersion: Double,
    val id: Int,
    val isForce: Int,
    val minVersion: Double,
    val name: String,
    val updateTime: Long,
    val url: String
)
