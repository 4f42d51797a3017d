/*
 * Holds fourteen mutable string fields of personal, bank and company contact details, each
 * defaulting to empty.
 */
package com.example.shentongcargogold.app.data

/**
 * Because every parameter has a default, ConfDetail() builds an instance with all fields empty,
 * and copy(phone = x) changes only that field.
 */
data class ConfDetail(
    var address: String = "",
    var area: String = "",
    var bank: String = "",
    var bankCode: String = "",
    var city: String = "",
    var companyAddress: String = "",
    var companyArea: String = "",
    var companyCity: String = "",
    var companyPhone: String = "",
    var contactName: String = "",
    var identifyCode: String = "",
    var name: String = "",
    var phone: String = "",
    var province: String = ""
)
