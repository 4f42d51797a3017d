/*
 * Holds one company record as a data class of mutable properties, each with a default of an empty
 * string or 0.0, so an instance can be created with no arguments and filled in later.
 */
package com.example.shentongcargogold.app.data

/**
 * Equality, hashCode, toString and copy cover every constructor property. Only rate is numeric:
 * money, spRate, dates and flags such as isCert or isDel stay text, so compare them as strings or
 * parse them before doing arithmetic.
 */
data class Company(
    var address: String= "",
    var area: String= "",
    var auth: String= "",
    var bankAuth: String= "",
    var category: String= "",
    var city: String= "",
    var code: String= "",
    var createTime: String= "",
    var customer: String= "",
    var id: String= "",
    var isCert: String = "",
    var isDel: String = "",
    var isOpen: String = "",
    var isUse: String = "",
    var legalName: String = "",
    var license1Url: String = "",
    var license2Url: String = "",
    var ltOwner: String = "",
    var money: String = "",
    var name: String = "",
    var payStatus: String = "",
    var phone: String = "",
    var province: String = "",
    var rate: Double = 0.0,
    var sign: String = "",
    var sms: String = "",
    var spRate: String = "",
    var status: String = "",
    var termEnd: String = "",
    var termStart: String = "",
    var type: String = "",
    var updateTime: String = ""
)
