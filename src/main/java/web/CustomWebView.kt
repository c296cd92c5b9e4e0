/*
 * A WebView that is ready on construction: JavaScript is on, a default WebViewClient keeps link
 * navigation inside the view, and file-input requests are forwarded to the listener.
 */
package web

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import listener.WebFragmentListener

class CustomWebView(context: Context, listener: WebFragmentListener, arguments: Bundle) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams) =
                listener.onShowFileChooser(callback, params)
        }
        // The bundle must hold a "url" string, or !! throws while the view is being built.
        loadUrl(arguments.getString("url")!!)
    }
}
