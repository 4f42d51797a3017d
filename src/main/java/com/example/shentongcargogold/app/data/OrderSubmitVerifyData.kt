/*
 * Holds a code, message, result and success, all as mutable Strings.
 */
package com.example.shentongcargogold.app.data

data class OrderSubmitVerifyData(
    var code: String,
    var message: String,
    var result: String,
    var success: String
)
