/*
 * Bridge object whose @JavascriptInterface methods an AgentWeb page calls to show text, close the
 * hosting BaseActivity or read the login token from its shared view model.
 */
package com.example.shentongcargogold.common

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.lifecycle.ViewModel

import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.base.BaseActivity
import com.just.agentweb.AgentWeb

class AndroidInterface<T : ViewModel>(
    private val agent: AgentWeb,
    private val context: BaseActivity<T>
) {

    /**
     * WebView calls these methods on a background thread, so UI work is posted here to the main
     * looper.
     */
    private val deliver = Handler(Looper.getMainLooper())

    //js通过JSBridge调用android
    @JavascriptInterface // sdk17版本以上加上注解
    fun callAndroid(msg: String) {
        deliver.post {
            Log.i("Info", "main Thread:" + Thread.currentThread())
            Toast.makeText(context.applicationContext, "" + msg, Toast.LENGTH_LONG).show()
        }
        // Logs the calling thread, usually before the posted toast runs.
        Log.i("Info", "Thread:" + Thread.currentThread())
    }


    @JavascriptInterface
    fun backToApp() {
        context.finish()
    }

    @JavascriptInterface
    fun waitTakeGoods() {
        Toast.makeText(context, "待开发", Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun getToken(): String {
        val userInfo: LoginData? = context.mShareViewModel.userInfo.value
        // Returns an empty string when no user is stored or the token is null.
        return userInfo?.token ?: ""
    }

}
