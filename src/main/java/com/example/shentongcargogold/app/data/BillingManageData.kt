package com.example.shentongcargogold.app.data

/**
 * One bill record, read both as a list row (a waybill to be billed) and as a bill detail.
 * Every field has a default, so a missing key leaves "" (0.0 for price and money). The fields the
 * screens test for null (invoice title data, list, company, driver, payee, truck, stTime and
 * destTime) default to null and show "-" there.
 *
 * @property list the waybills the bill covers
 * @property company billing company, its rate is shown
 */
data class BillingManageData(
    val id: String = "",
    val sno: String = "",
    val name: String? = null,
    val identifyCode: String? = null,
    val bank: String? = null,
    val bankCode: String? = null,
    val companyAddress: String? = null,
    val companyPhone: String? = null,
    val contactName: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val money: Double = 0.0,
    val list: List<BillingManageData>? = null,
    val company: BillingManageCompany? = null,
    val price: Double = 0.0,
    val unit: String = "",
    val amount: String = "",
    val stAmount: String = "",
    val volume: String = "",
    val stProvince: String = "",
    val stCity: String = "",
    val stArea: String = "",
    val stAddress: String = "",
    val stName: String = "",
    val stNo: String = "",
    val stMobile: String = "",
    val stTime: String? = null,
    val destProvince: String = "",
    val destCity: String = "",
    val destArea: String = "",
    val destAddress: String = "",
    val destName: String = "",
    val destNo: String = "",
    val destMobile: String = "",
    val destTime: String? = null,
    val driver: BillingDriver? = null,
    val payee: BillingPayee? = null,
    val truck: BillingTruck? = null
)
