/*
 * Holds one company record as an immutable value, with its identity, location, contact, rate, term
 * and status fields plus lists of Bank and Road entries.
 */
package com.example.shentongcargogold.app.data

/**
 * Every property except bankList and roadList defaults to an empty string, so a caller must pass
 * those two lists. Flags such as isCert and isDel are kept as strings, not booleans.
 */
data class CompanyDetail(
        val address: String = "",
        val area: String = "",
        val auth: String = "",
        val bankAuth: String = "",
        val bankList: List<Bank>,
        val category: String = "",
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
        val license2Url: String = "",
        val ltOwner: String = "",
        val money: String = "",
        val name: String = "",
        val payStatus: String = "",
        val phone: String = "",
        val province: String = "",
        val rate: String = "",
        val roadList: List<Road>,
        val sign: String = "",
        val sms: String = "",
        val spRate: String = "",
        val status: String = "",
        val termEnd: String = "",
        val termStart: String = "",
        val type: String = "",
        val updateTime: String = ""
)
