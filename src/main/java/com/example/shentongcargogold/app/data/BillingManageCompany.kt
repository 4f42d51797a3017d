/*
 * Holds one company record as an immutable value: every field except rate is a String that
 * defaults to empty, and rate is a Double that defaults to 0.0, so an instance can be built from
 * any subset of named fields.
 */
package com.example.shentongcargogold.app.data

/**
 * As a data class, two instances with equal fields compare equal, and copy returns a changed
 * instance without mutating this one.
 */
data class BillingManageCompany(
    val address: String = "",
    val area: String = "",
    val auth: String = "",
    val bankAuth: String = "",
    val category: String= "",
    val city: String = "",
    val code: String = "",
    val createTime: String = "",
    val customer: String = "",
    val id: String = "",
    val isCert: String = "",
    val isDel: String = "",
    val isOpen: String = "",
    val isUse: String = "",
    val legalName: String = "",
    val license1Url: String = "",
    val license2Url: String= "",
    val ltOwner: String = "",
    val money: String = "",
    val name: String = "",
    val payStatus: String = "",
    val phone: String = "",
    val province: String = "",
    val rate: Double = 0.0,
    val sign: String = "",
    val sms: String = "",
    val spRate: String = "",
    val status: String = "",
    val termEnd: String = "",
    val termStart: String = "",
    val type: String = "",
    val updateTime: String = ""
)
