package com.example.shentongcargogold.app.main.mine.settings

import com.example.shentongcargogold.parser.ResponseParser

/**
 * Parses the set-new-password response data as a String.
 */
class InstallPwdResponseParser :ResponseParser<String>()
