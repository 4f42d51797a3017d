/*
 * Holds one account record as strings. Every field except id defaults to an empty string, so
 * callers must always supply id.
 */
package com.example.shentongcargogold.app.data

data class Account(
    var category: String = "",
    var cid: String = "",
    var createTime: String = "",
    var id: String,
    var isDel: String = "",
    var isPwd: String = "",
    var mobile: String = "",
    var money: String = "",
    var openId: String = "",
    var payPassword: String = "",
    var sid: String = "",
    var status: String = "",
    var updateTime: String = ""
)
