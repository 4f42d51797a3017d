/*
 * Groups what a login yields: account, balance, company and customer records, bank and road lists,
 * and a token string.
 */
package com.example.shentongcargogold.app.data

data class LoginData(
    var account: Account,
    var balance: Balance,
    var bankList: List<BankList>,
    var company: Company,
    var customer: Customer,
    var roadList: List<RoadList>,
    var token: String
)
