package com.example.shentongcargogold.app.data

/**
 *description 首页
 */
data class HomeMenuBean(
    val icon: Int,
    val name: String
)
