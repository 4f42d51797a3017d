// Stand-in for Tray (net.grandcentrix.tray): app-wide string preferences kept in SharedPreferences.
package net.grandcentrix.tray

import android.content.Context

/**
 * Keeps values in one SharedPreferences file, unlike Tray's ContentProvider-backed store.
 */
class AppPreferences(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("tray", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun put(key: String, value: String) = prefs.edit().putString(key, value).commit()

    fun remove(key: String) = prefs.edit().remove(key).commit()
}
