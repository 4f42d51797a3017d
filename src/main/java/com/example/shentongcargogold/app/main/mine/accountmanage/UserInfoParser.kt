/*
 * Parses the user-info response into LoginData, reusing ResponseParser's behaviour unchanged.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.parser.ResponseParser

class UserInfoParser : ResponseParser<LoginData>() {

}
