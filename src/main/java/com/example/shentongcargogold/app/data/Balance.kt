package com.example.shentongcargogold.app.data

/**
 * @Desc 账户余额
 */
data class Balance (
    var totalAmount: String  = "",  //总余额
    var totalBalance : String  = "", // ·可用余额
    var totalFreezeAmount: String = "" //冻结金额
)
