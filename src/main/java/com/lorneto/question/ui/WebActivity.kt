/*
 * Shows one of the bundled HTML pages from app assets in a WebView, choosing the page by a title
 * passed in the intent. `start` stores the title as an extra. `loadData` reads it back, sets the
 * toolbar text and loads the matching asset. `viewLoaded` configures the WebView and attaches a
 * chrome client that drives the progress bar.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.config.ToolBarConfig
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    companion object {
        /**
         * Passing an explicit null leaves out the extra. `loadData` then falls back to the same
         * default title.
         */
        fun start(mContext: Context, title: String? = "服务协议与隐私政策") {
            val intent = Intent(mContext, WebActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            title?.run {
                intent.putExtra("title", title)
            }
            mContext.startActivity(intent)
            (mContext as? BaseActivity)?.run {
                openActivityAnim()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_web
    }


    override fun initView(savedInstanceState: Bundle?) {

    }

    // This fixed title is replaced in `loadData` by `setToolTitle` with the intent's title.
    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            title = "服务协议与隐私政策"
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The title picks the page. For example, "服务协议" loads user_agreement.html, while "隐私政策",
        // the default "服务协议与隐私政策" and any other value all load privacy_policy.html.
        val title = intent.getStringExtra("title") ?: "服务协议与隐私政策"
        setToolTitle(title)
        if (TextUtils.equals(title, "服务协议")) {
            webView.loadUrl("file:///android_asset/html/user_agreement.html")
        } else if (TextUtils.equals(title, "隐私政策")) {
            webView.loadUrl("file:///android_asset/html/privacy_policy.html")
        } else {
            webView.loadUrl("file:///android_asset/html/privacy_policy.html")
        }

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        val webSetting = webView.settings
        webSetting.defaultTextEncodingName = "UTF-8"//设置文本编码
        webSetting.domStorageEnabled = true
        // JavaScript, DOM storage and database storage are turned on for the bundled pages.
        webSetting.javaScriptEnabled = true
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true)
        webSetting.databaseEnabled = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        webSetting.setPluginState(WebSettings.PluginState.ON)
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress below 100 shows the bar at that value. For example, 40 shows a bar at
                // 40, and 100 hides it.
                if (newProgress != 100) {
                    progressBar.progress = newProgress
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }

            }
        }

    }
}
