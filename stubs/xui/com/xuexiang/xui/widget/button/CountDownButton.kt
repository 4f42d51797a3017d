// Stand-in for XUI (com.xuexiang.xui.widget.button.CountDownButton): a button that counts down after a click.
package com.xuexiang.xui.widget.button

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

// After the click listener has run, a click starts a 60 s countdown when enabled: the button is disabled and
// shows the seconds left, then gets its text back
class CountDownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    private var enableCountDown = true
    private var click: OnClickListener? = null
    private var timer: CountDownTimer? = null
    private var original: CharSequence? = null

    init {
        super.setOnClickListener {
            click?.onClick(it)
            if (enableCountDown) start()
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        click = l
    }

    fun setEnableCountDown(enable: Boolean): CountDownButton {
        enableCountDown = enable
        return this
    }

    fun cancelCountDown() {
        timer?.cancel()
        timer = null
        restore()
    }

    private fun start() {
        original = text
        isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() = cancelCountDown()
        }.start()
    }

    private fun restore() {
        original?.let { text = it }
        original = null
        isEnabled = true
    }
}
