/*
 * Holds one bank record as twenty-one mutable string fields.
 */
package com.example.shentongcargogold.app.data

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments and
 * filled in later; flags such as isBind and isDel stay text, not booleans.
 */
data class BankList(
    var address: String = "",
    var area: String = "",
    var auth: String = "",
    var bankName: String = "",
    var bnkcode: String = "",
    var category: String = "",
    var city: String = "",
    var code: String = "",
    var createTime: String = "",
    var dreccode: String = "",
    var id: String = "",
    var idNo: String = "",
    var isBind: String = "",
    var isDel: String = "",
    var name: String = "",
    var phone: String = "",
    var province: String = "",
    var sid: String = "",
    var sno: String = "",
    var updateTime: String = "",
    var url: String = ""
)
