package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

/**
 * Parses the send-SMS response data as a String.
 */
class ForgetPwdSendSmsResponseParser:ResponseParser<String>()
