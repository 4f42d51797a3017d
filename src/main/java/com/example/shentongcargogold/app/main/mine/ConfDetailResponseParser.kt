/*
 * Turns the configuration-detail reply into ConfDetail, adding nothing to ResponseParser.
 */
package com.example.shentongcargogold.app.main.mine

import com.example.shentongcargogold.app.data.ConfDetail
import com.example.shentongcargogold.parser.ResponseParser

class ConfDetailResponseParser : ResponseParser<ConfDetail>()
