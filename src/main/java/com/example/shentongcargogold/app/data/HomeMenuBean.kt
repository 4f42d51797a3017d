package com.example.shentongcargogold.app.data

/**
 *description 首页
 */
data class HomeMenuBean(
    val id: Int,
    val name: String
)
