/*
 * RxHttp parser that decodes a body as a Response wrapping the requested type and sends the user
 * to login on code -3000. It returns the result only when the code is 200. The code and msg
 * extensions turn any Throwable into a numeric code and a display message.
 */
package com.example.shentongcargogold.parser

import com.example.shentongcargogold.base.MyApp
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.TimeoutCancellationException

import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.utils.Converter

open class ResponseParser<T> : AbstractParser<T> {
    /**
     * 提供给子类的构造方法，用于返回带泛型的Class对象
     */
    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        // Wraps mType, so a parser for User reads the body as Response<User>.
        val type: Type = ParameterizedTypeImpl.get(
            Response::class.java, mType
        )
        val data: Response<T> = Converter.convert(response, type)
        var t = data.result
        // For String requests with no result, the message becomes the value, so
        // {code:200,message:"ok"} returns "ok".
        if (t == null && mType === String::class.java) {
            t = data.message as T
        }
        if (data.code == -3000) {
            //登录过期
            try {
                // Failures are only printed, so the check below still throws for code -3000.
                MyApp.get().reLogin()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (data.code != 200 || t == null) {
            throw ParseException(data.code.toString(), data.message, response)
        }
        return t
    }

}

/**
 * Both exception codes are strings. A ParseException with errorCode "-3000" gives -3000, while
 * non-numeric text or any other Throwable gives -1.
 */
val Throwable.code: Int
    get() {
        val code = if (this is HttpStatusCodeException) {
            statusCode
        } else if (this is ParseException) {
            errorCode
        } else {
            "-1"
        }
        return try {
            code.toInt()
        } catch (e: Exception) {
            -1
        }
    }

val Throwable.msg: String
    get() {
        val msg = when {
            this is UnknownHostException -> "当前无网络，请检查你的网络设置"
            this is SocketTimeoutException || this is TimeoutException || this is TimeoutCancellationException -> "连接超时,请稍后再试"
            this is ConnectException -> "网络不给力，请稍候重试！"
            this is HttpStatusCodeException -> "Http状态码异常"
            this is JsonSyntaxException -> "数据解析失败,请检查数据是否正确"
            // Falls back to the error code text when message is null.
            this is ParseException -> message ?: errorCode
            else -> "请求失败，请稍后再试"
        }
        return msg
    }
