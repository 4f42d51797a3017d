/*
 * Gives the line-save request its String response parser, which is passed to toParser.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import com.example.shentongcargogold.parser.ResponseParser

class LineSaveResponseParser : ResponseParser<String>()
