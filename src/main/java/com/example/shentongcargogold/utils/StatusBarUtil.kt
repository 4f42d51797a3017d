package com.example.shentongcargogold.utils

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtil {
    /**
     * Paints the status bar with colorRes; dark gives dark icons for a light bar.
     */
    fun setStatusBarMode(activity: Activity, dark: Boolean, @ColorRes colorRes: Int) {
        val window = activity.window
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        // isAppearanceLightStatusBars = true draws dark icons, so pass dark = true only with a
        // light colorRes.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = dark
    }
}
