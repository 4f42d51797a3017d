package com.example.shentongcargogold.app.data

/**
 * @Desc 账户明细
 */
data class AccountDetailedData(
    var buzId: String, //流水标识
    var category: String, //	类别
    var companyId: String, //公司号
    var createTime: String, //创建时间
    var id: String,
    var isDel: String, //是否删除
    var money: String, //金额
    var residue: String, //余额
    var sno: String, //流水单号
    var status: String, // 流水状态
    var state: String, //状态
    var tid: String,  // 交易ID
    var type: String,  //交易方式标识
    var updateTime: String  //更新时间

)
