/*
 * Same ten string fields as Road, but every field is a reassignable var.
 */
package com.example.shentongcargogold.app.data

/**
 * Defaults allow building it without arguments and then setting fields one by one.
 */
data class RoadList(
    var code: String = "",
    var companyId: String = "",
    var createTime: String = "",
    var id: String = "",
    var isDel: String = "",
    var termEnd: String = "",
    var termStart: String = "",
    var type: String = "",
    var updateTime: String = "",
    var url: String = ""
)
