/*
 * Callers open the page only through start, which packs the url, title and title switch into
 * extras. onCreate reads them back under the same private keys, so no caller handles the key
 * strings. A null url loads an empty string.
 */
package com.jingling.common.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivalio.v.show.R

/** Shows a web page (customer service, rules) under an optional title bar. */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<TextView>(R.id.tv_web_title).apply {
            text = intent.getStringExtra(KEY_TITLE)
            // A missing extra defaults to true, so an intent built without it still shows the
            // title bar.
            visibility = if (intent.getBooleanExtra(KEY_SHOW_TITLE, true)) View.VISIBLE else View.GONE
        }
        findViewById<WebView>(R.id.web_view).apply {
            // WebView runs no scripts by default; pages that rely on them need this on.
            settings.javaScriptEnabled = true
            // Links open inside this page, not in a browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(KEY_URL) ?: "")
        }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"
        private const val KEY_SHOW_TITLE = "show_title"

        @JvmStatic
        fun start(ctx: Context, url: String?, title: String, showTitle: Boolean) {
            ctx.startActivity(
                Intent(ctx, WebViewActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_SHOW_TITLE, showTitle)
            )
        }
    }
}
