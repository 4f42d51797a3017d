@file:JvmName("ResponseParserKt")

package com.example.shentongcargogold.parser

import com.google.gson.JsonSyntaxException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.TimeoutCancellationException

import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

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
            this is ParseException -> message ?: errorCode
            else -> "请求失败，请稍后再试"
        }
        return msg
    }
