/*
 * Declares the parser type for the paged message list response, whose result is an ObjectList of
 * MessageListData items.
 */
package com.example.shentongcargogold.app.main.home.message

import com.example.shentongcargogold.app.data.MessageListData
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList

class MessageGetListParser : ResponseParser<ObjectList<MessageListData>>()
