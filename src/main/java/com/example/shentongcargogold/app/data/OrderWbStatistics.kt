package com.example.shentongcargogold.app.data

/**
 * Each count is a String defaulting to empty, so an absent value stays blank.
 */
data class OrderWbStatistics(

    val dth: String ="", // 待提货
    val ywc: String ="", // 已完成
    val jxz: String ="", // 进行中
    val all: String ="" // 全部
)
