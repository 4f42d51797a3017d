// Stand-in for XUpdate (com.xuexiang.xupdate): the updater singleton, given the Application.
package com.xuexiang.xupdate

import android.app.Application

class XUpdate private constructor() {

    lateinit var context: Application
        private set

    fun init(application: Application): XUpdate = apply { context = application }

    companion object {
        private val instance = XUpdate()

        @JvmStatic
        fun get() = instance
    }
}
