/*
 * Holds one truck record as 33 read-only String properties; even the values named as times, flags
 * or tonnages are kept as plain text.
 */
package com.example.shentongcargogold.app.data

/**
 * Every property defaults to an empty string, so an instance can be built with no arguments or
 * with only some named ones. As a data class, its equals, hashCode and copy cover all 33 values,
 * so two records that differ only in updateTime are unequal.
 */
data class Truck(
    val ac: String = "",
    val cc: String = "",
    val code: String = "",
    val color: String = "",
    val compStringId: String = "",
    val country: String = "",
    val createTime: String = "",
    val dl1: String = "",
    val dl2: String = "",
    val dlTime: String = "",
    val id: String = "",
    val iorg: String = "",
    val isDel: String = "",
    val isNet: String = "",
    val issueTime: String = "",
    val len: String = "",
    val licence: String = "",
    val licenceCode: String = "",
    val licenceTime: String = "",
    val owner: String = "",
    val ownerId: String = "",
    val pc: String = "",
    val registerTime: String = "",
    val safeCode: String = "",
    val ton: String = "",
    val truckOwner: String = "",
    val tton: String = "",
    val tvpn: String = "",
    val uc: String = "",
    val updateTime: String = "",
    val vet: String = "",
    val vin: String = "",
    val vt: String = ""
)
