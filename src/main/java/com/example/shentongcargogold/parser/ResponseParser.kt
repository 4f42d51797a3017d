package com.example.shentongcargogold.parser

import com.example.shentongcargogold.base.MyApp

import java.io.IOException
import java.lang.reflect.Type

import rxhttp.wrapper.entity.ParameterizedTypeImpl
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
        val type: Type = ParameterizedTypeImpl.get(
            Response::class.java, mType
        )
        val data: Response<T> = Converter.convert(response, type)
        var t = data.result
        if (t == null && mType === String::class.java) {
            t = data.message as T
        }
        if (data.code == -3000) {
            //登录过期
            try {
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
