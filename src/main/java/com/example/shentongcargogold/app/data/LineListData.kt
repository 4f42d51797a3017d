/*
 * Holds one route as mutable strings: an id, plus start and destination address, area, city and
 * province, each paired with its code.
 */
package com.example.shentongcargogold.app.data

/**
 * Every property defaults to an empty string, so an instance can be built without arguments.
 */
data class LineListData(
    var destAddress: String = "",
    var destArea: String = "",
    var destAreaCode: String = "",
    var destCity: String = "",
    var destCityCode: String = "",
    var destProvince: String = "",
    var destProvinceCode: String = "",
    var id: String = "",
    var stAddress: String = "",
    var stArea: String = "",
    var stAreaCode: String = "",
    var stCity: String = "",
    var stCityCode: String = "",
    var stProvince: String = "",
    var stProvinceCode: String = ""
)
