/*
 * Holds a server reply's status code, message and typed result; the fields are readable anywhere
 * but written only through the setters.
 */
package com.example.shentongcargogold.parser

class Response<T> {

    var code = 0
        private set

    var message: String? = null
        private set

    var result: T? = null
        private set

    fun setErrorCode(errorCode: Int) {
        code = errorCode
    }

    fun setErrorMsg(errorMsg: String?) {
        message = errorMsg
    }

    fun setData(result: T) {
        this.result = result
    }

}
