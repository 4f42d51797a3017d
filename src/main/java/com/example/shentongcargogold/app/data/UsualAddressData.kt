/*
 * Holds one usual-address record as plain strings: province, city, area, address and code fields
 * prefixed st, with a matching set prefixed dest.
 */
package com.example.shentongcargogold.app.data

/**
 * Every field defaults to an empty string, so an absent value reads the same as a blank one.
 */
data class UsualAddressData(
    val destProvince: String = "",
    val destCity: String = "",
    val stProvince: String = "",
    val updateTime: String = "",
    val destAreaCode: String = "",
    val destProvinceCode: String = "",
    val customerId: String = "",
    val companyId: String = "",
    val stAddress: String = "",
    val stCity: String = "",
    val destArea: String = "",
    val destAddress: String = "",
    val isDel: String = "",
    val id: String = "",
    val stAreaCode: String = "",
    val stCityCode: String = "",
    val stProvinceCode: String = "",
    val destCityCode: String = "",
    val createTime: String = "",
    val stArea: String = ""
)
