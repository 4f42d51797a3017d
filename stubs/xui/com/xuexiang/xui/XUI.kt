// Stand-in for XUI (com.xuexiang.xui.XUI): holds the application context the utilities read.
package com.xuexiang.xui

import android.app.Application
import android.content.Context

object XUI {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun getContext(): Context = app
}
