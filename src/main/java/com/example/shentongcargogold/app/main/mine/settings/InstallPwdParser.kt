package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

/**
 *  修改登录密码
 */
class InstallPwdParser:ResponseParser<String>()
