package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

/**
 * Parses the confirm-SMS response data as a String.
 */
class ConfirmPwdSMSResponseParser :ResponseParser<String>()
