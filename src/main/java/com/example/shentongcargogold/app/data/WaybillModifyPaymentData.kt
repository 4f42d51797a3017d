/*
 * Holds price, money and balance as mutable strings for changing a waybill's payment.
 */
package com.example.shentongcargogold.app.data

data class WaybillModifyPaymentData(
    var price: String,
    var money: String,
    var balance: String
)
