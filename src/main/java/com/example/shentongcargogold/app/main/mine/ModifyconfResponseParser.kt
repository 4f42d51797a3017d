package com.example.shentongcargogold.app.main.mine

import com.example.shentongcargogold.parser.ResponseParser

/**
 * Binds ResponseParser to String; the modify call only yields a plain string result.
 */
class ModifyconfResponseParser : ResponseParser<String>()
