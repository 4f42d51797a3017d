/*
 * Holds one record of fifteen mutable string fields, each defaulting to empty so it can be built
 * with no arguments.
 */
package com.example.shentongcargogold.app.data

/**
 * As a data class, equals, hashCode and copy cover all fifteen fields.
 */
data class Customer(
    var avatar: String = "",
    var category: String = "",
    var companyId: String = "",
    var createTime: String = "",
    var gender: String = "",
    var id: String = "",
    var isDel: String = "",
    var mobile: String = "",
    var nickName: String = "",
    var password: String = "",
    var realName: String = "",
    var remark: String = "",
    var status: String = "",
    var updateTime: String = "",
    var userName: String = ""
)
