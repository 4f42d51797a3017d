package com.example.shentongcargogold.app.data

/**
 * All fields default to an empty string, so a Payee can be built with no arguments.
 */
data class Payee(
    val avatar: String ="", // 头像

    val createTime: String ="",

    val id: String ="", // 对账人id

    val idNo: String ="", // 证件号码
    val idNoBack: String ="", // 身份证反面
    val idNoFront: String ="", // 身份证正面
    val isDel: String ="", // 是否删除
    val name: String ="", // 姓名
    val phone: String ="", // 电话
    val updateTime: String =""
)
