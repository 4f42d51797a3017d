package com.example.shentongcargogold.app.data

/**
 *description 信息维护添加寄件人和结算人
 */
data class InformationMaintainData(
    var category: String = "",
    var categoryStr: String = "",
    var endMobile: String = "",
    var endName: String = "",
    var startIdNo: String = "",
    var startMobile: String = "",
    var startName: String = ""
)
