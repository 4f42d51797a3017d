/*
 * Declares the parser type for the mark-as-read response, whose result is a String.
 */
package com.example.shentongcargogold.app.main.home.message

import com.example.shentongcargogold.parser.ResponseParser

class MessageRedParser : ResponseParser<String>()
