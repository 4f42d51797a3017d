// Stand-in for AgentWeb (com.just.agentweb): a JavaScript-enabled WebView put into a given parent.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

class AgentWeb private constructor(activity: Activity, parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) {

    @SuppressLint("SetJavaScriptEnabled")
    val webView = WebView(activity).apply {
        // Only JavaScript is turned on here; AgentWeb's own default settings also enable more,
        // such as DOM storage.
        settings.javaScriptEnabled = true
        // A bare WebViewClient and no WebChromeClient are set, where AgentWeb installs its own
        // default clients.
        webViewClient = WebViewClient()
        parent.addView(this, layoutParams)
    }

    val jsInterfaceHolder = JsInterfaceHolder(webView)

    val webLifeCycle = WebLifeCycle(webView)

    // Goes back in the page history when it can.
    fun back(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    class AgentBuilder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        // No progress indicator is drawn.
        fun closeIndicator() = this

        fun createAgentWeb() = PreAgentWeb(AgentWeb(activity, parent, layoutParams))
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}

class PreAgentWeb(private val agentWeb: AgentWeb) {

    fun ready() = this

    fun go(url: String?): AgentWeb = agentWeb.apply { url?.let { webView.loadUrl(it) } }
}

class JsInterfaceHolder(private val webView: WebView) {

    @SuppressLint("JavascriptInterface")
    fun addJavaObject(name: String, obj: Any) = apply { webView.addJavascriptInterface(obj, name) }
}

class WebLifeCycle(private val webView: WebView) {

    fun onPause() = webView.onPause()

    fun onResume() = webView.onResume()

    fun onDestroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
