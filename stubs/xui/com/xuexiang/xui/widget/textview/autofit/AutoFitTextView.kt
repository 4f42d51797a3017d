// Stand-in for XUI (com.xuexiang.xui.widget.textview.autofit.AutoFitTextView): shown as a plain text view.
package com.xuexiang.xui.widget.textview.autofit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AutoFitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
