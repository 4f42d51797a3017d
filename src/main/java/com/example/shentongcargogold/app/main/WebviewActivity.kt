/*
 * Shows the page whose address comes in the "url" intent extra in an AgentWeb view filling
 * mViewParent. It exposes an AndroidInterface to page scripts and forwards pause, resume and
 * destroy to the web view. initListener and the overrides below read the lateinit mAgentWeb, so
 * initView must run first.
 */
package com.example.shentongcargogold.app.main

import android.widget.FrameLayout
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.common.AndroidInterface
import com.just.agentweb.AgentWeb

class WebviewActivity : BaseActivity<BaseViewModel>() {
    lateinit var mAgentWeb: AgentWeb
    override fun initVM(): BaseViewModel = BaseViewModel()
    override fun getLayoutResId(): Int = R.layout.webview
    override fun initData() {}
    override fun initView() {
        val url = intent.getStringExtra("url")
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<FrameLayout>(R.id.mViewParent),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .closeIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun initListener() {
        // Page scripts reach this object under the name android.
        mAgentWeb.jsInterfaceHolder.addJavaObject(
            "android",
            AndroidInterface(mAgentWeb, this)
        )
    }

    override fun onBackPressed() {
        // back() returns false when the web view has no page to go back to, and only then does the
        // activity close normally.
        if (!mAgentWeb.back()) {
            super.onBackPressed()
        }
    }

    //生命周期绑定
    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun startObserve() {}
}
