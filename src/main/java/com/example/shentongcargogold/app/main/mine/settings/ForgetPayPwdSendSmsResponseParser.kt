/*
 * Parses the reply of the forgot-password SMS request into a String using ResponseParser.
 */
package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

class ForgetPayPwdSendSmsResponseParser : ResponseParser<String>()
