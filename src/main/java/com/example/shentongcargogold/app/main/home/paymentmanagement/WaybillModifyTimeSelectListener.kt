/*
 * Supplies one shared time-picker change listener that ignores every change.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener

import java.util.Date

internal object WaybillModifyTimeSelectListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
    }
}
