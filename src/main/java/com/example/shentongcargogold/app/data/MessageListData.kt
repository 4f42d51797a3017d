/*
 * Holds one message record, with every field, including the read and deletion flags, kept as a
 * String.
 */
package com.example.shentongcargogold.app.data

data class MessageListData(
    val buzId: String,
    val category: String,//类别
    val content: String,
    val createTime: String,
    val id: String,
    val isDel: String,
    val isRead: String,//是否已读
    val uid: String,
    val updateTime: String
)
