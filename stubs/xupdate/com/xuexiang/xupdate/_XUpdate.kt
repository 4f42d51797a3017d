// Stand-in for XUpdate (com.xuexiang.xupdate): opens the system installer for a downloaded APK.
package com.xuexiang.xupdate

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object _XUpdate {

    // Needs the FileProvider "<packageName>.updateFileProvider" (res/xml/update_file_paths.xml).
    @JvmStatic
    fun startInstallApk(context: Context, apkFile: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".updateFileProvider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
