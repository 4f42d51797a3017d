// Stand-in for XUI (com.xuexiang.xui.utils): WidgetUtils, ResUtils and DensityUtils.
package com.xuexiang.xui.utils

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ArrayRes
import com.xuexiang.xui.XUI
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog

object WidgetUtils {
    fun getMiniLoadingDialog(context: Context) = MiniLoadingDialog(context)
}

object ResUtils {
    // Needs XUI.init(app) first
    fun getStringArray(@ArrayRes id: Int): Array<String> = XUI.getContext().resources.getStringArray(id)
}

object DensityUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
