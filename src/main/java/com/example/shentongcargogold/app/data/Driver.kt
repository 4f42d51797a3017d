/*
 * Holds one driver's record as a data class, so equality, hashing, copy and string form all cover
 * every listed property.
 */
package com.example.shentongcargogold.app.data

/**
 * Every property is a String defaulting to empty, so a Driver can be built with no arguments and
 * missing values never become null.
 */
data class Driver(
    val address: String = "",
    val avatar: String = "",
    val createTime: String = "",
    val endTime: String = "",
    val gender: String = "",
    val id: String = "",
    val idNo: String = "",
    val idNoBack: String = "",
    val idNoFront: String = "",
    val iorg: String = "",
    val isDel: String = "",
    val license: String = "",
    val mobile: String = "",
    val name: String = "",
    val nvq: String = "",
    val protocol: String = "",
    val pwd: String = "",
    val qc: String = "",
    val qcTime: String = "",
    val remark: String = "",
    val startTime: String = "",
    val state: String = "",
    val updateTime: String = "",
    val vc: String = ""
)
