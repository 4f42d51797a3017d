package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

/**
 *  确认旧密码
 */
class ConfirmPassWordParser:ResponseParser<String>()
