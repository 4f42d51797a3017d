/*
 * Declares a ResponseParser typed to a String result for line deletion.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import com.example.shentongcargogold.parser.ResponseParser

class LineDelParser : ResponseParser<String>()
