package com.example.shentongcargogold.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.text.DecimalFormat

/**
 * Clears and measures Glide's image caches.
 */
object GlideCacheUtil {
    fun getInstance() = this

    /**
     * Clears the memory cache at once and the disk cache on a worker thread, as Glide requires.
     * Call on the main thread.
     */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        glide.clearMemory()
        Thread { glide.clearDiskCache() }.start()
    }

    /**
     * Size of Glide's disk cache folder, such as "1.25MB".
     */
    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context)
        // A missing folder counts as 0 bytes.
        var value = (dir?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L).toDouble()
        val units = arrayOf("B", "KB", "MB", "GB")
        var unit = 0
        // Stops at GB, e.g. 1310720 bytes gives "1.25MB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("0.00").format(value) + units[unit]
    }
}
