// Stand-in for AndroidKTX (com.lxj.androidktx): global settings given at start-up.
package com.lxj.androidktx

import android.content.Context

object AndroidKtxConfig {
    lateinit var context: Context
    var isDebug = true
    var defaultLogTag = "androidktx"
    var sharedPrefName = "androidktx"

    fun init(context: Context, isDebug: Boolean, defaultLogTag: String, sharedPrefName: String) {
        this.context = context.applicationContext
        this.isDebug = isDebug
        this.defaultLogTag = defaultLogTag
        this.sharedPrefName = sharedPrefName
    }
}
