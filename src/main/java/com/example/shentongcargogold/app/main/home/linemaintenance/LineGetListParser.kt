/*
 * Declares a ResponseParser typed to an ObjectList of LineListData, which lineGetList uses to
 * parse each page.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import com.example.shentongcargogold.app.data.LineListData
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList

class LineGetListParser: ResponseParser<ObjectList<LineListData>>()
