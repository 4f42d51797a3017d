/*
 * Holds one truck record as a flat set of text fields with no logic of its own; every value,
 * including the time fields, is kept as a String.
 */
package com.example.shentongcargogold.app.data

/**
 * Every parameter defaults to an empty string, so an instance can be built with no arguments and
 * unset fields read as empty rather than null.
 */
data class BillingTruck (
    val ac: String = "",
    val cc: String = "",
    val code: String = "",
    val color: String = "",
    val companyId: String = "",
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
