package com.example.shentongcargogold.utils

/**
 * One page of a list answer: content holds the page's rows and len the number of pages, which
 * the screens compare their page number with.
 */
data class ObjectList<T>(
    val content: MutableList<T> = mutableListOf(),
    val len: Int = 0
)
