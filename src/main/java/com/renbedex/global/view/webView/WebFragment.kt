/*
 * Hosts one lazily built CustomWebView in a fragment: it swaps the web view in for a layout
 * placeholder, feeds it view-model events (toasts, JavaScript, URLs) and answers the page's
 * file-chooser requests. A chooser request stores the WebView callback. It then asks for image
 * read permission and opens an image picker, or opens a document picker. Whichever launcher
 * returns hands over the URIs and clears the callback. reattachWebView assigns pickerLauncher, so
 * it must run before any image pick completes.
 */
package com.renbedex.global.view.webView

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.accounts.Account
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import contracts.OpenDocuments
import databinding.FragmentWebviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listener.WebFragmentListener
import shared.SharedWebViewModel
import util.observeEvent
import web.AccountViewModel
import web.BaseFragment
import web.CustomWebView

class WebFragment : BaseFragment<FragmentWebviewBinding>(), WebFragmentListener {

    private val webViewModel: SharedWebViewModel by activityViewModels()
    private val accountViewModel: AccountViewModel by viewModels()
    private lateinit var pickerLauncher: ActivityResultLauncher<String>
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The image picker opens only when every requested permission is granted; an empty result map
     * also passes all().
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        if (results.values.all { it }) pickerLauncher.launch("image/*")
    }
    /**
     * Hands the chosen URIs to the pending page callback, then clears it so the next chooser
     * request starts fresh.
     */
    private val documentLauncher = registerForActivityResult(OpenDocuments(DEFAULT_FLAG)) { uris ->
        filePathCallback?.onReceiveValue(uris.toTypedArray())
        filePathCallback = null
    }
    /**
     * Built on first access, so the context and arguments must already be attached; the same
     * instance outlives view recreation because onDestroyView only detaches it.
     */
    val webView: CustomWebView by lazy { CustomWebView(requireContext(), this, requireArguments()) }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Runs on the IO dispatcher, so it can only be called from a coroutine.
     */
    private suspend fun readAccountName(account: Account): String = withContext(Dispatchers.IO) {
        account.name
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWebviewBinding {
        return FragmentWebviewBinding.inflate(inflater, container, false)
    }

    /**
     * True means the web view used the back press to step back through its own history.
     */
    override fun handleBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    override fun observeData() {
        observeEvent(accountViewModel.errorMessage, this) { message: String ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        observeEvent(accountViewModel.javascript, this) { script: String ->
            webView.evaluateJavascript(script, null)
        }
        observeEvent(webViewModel.url, this) { url: String ->
            webView.loadUrl(url)
        }
    }

    // Replaces the placeholder view from the layout with the fragment's web view.
    override fun reattachWebView() {
        // The placeholder's parent, index and layout params are read before it is removed, so the
        // web view takes its exact slot.
        val rootLayout = binding!!.webViewPlaceholder.parent as ViewGroup
        val index = rootLayout.indexOfChild(binding!!.webViewPlaceholder)
        val layoutParams = binding!!.webViewPlaceholder.layoutParams
        rootLayout.removeView(binding!!.webViewPlaceholder)
        rootLayout.addView(webView, index, layoutParams)
        webView.viewTreeObserver.addOnGlobalLayoutListener {
            // Keeps the page content above the soft keyboard.
            val visibleFrame = Rect()
            webView.getWindowVisibleDisplayFrame(visibleFrame)
            // Example: root height 2000 and visible bottom 1400 give 600 of padding; with the
            // keyboard closed, bottom equals height and gives 0.
            val keyboardHeight = (webView.rootView.height - visibleFrame.bottom).coerceAtLeast(0)
            // Padding is set only on change, so a layout pass with an unchanged keyboard height
            // requests no new layout.
            if (webView.paddingBottom != keyboardHeight) {
                webView.setPadding(0, 0, 0, keyboardHeight)
            }
        }
        // A cancelled pick yields null, which is answered with an empty array.
        pickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            filePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else emptyArray())
            filePathCallback = null
        }
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        this.filePathCallback = filePathCallback
        // Every accept type must start with "image/"; an empty acceptTypes array also takes this
        // branch.
        if (fileChooserParams.acceptTypes.all { it.startsWith("image/") }) {
            permissionLauncher.launch(arrayOf(if (Build.VERSION.SDK_INT >= 33) READ_MEDIA_IMAGES else READ_EXTERNAL_STORAGE))
        } else {
            documentLauncher.launch(fileChooserParams.acceptTypes)
        }
        // True tells the WebView that this fragment will answer the callback.
        return true
    }

    override fun onDestroyView() {
        // The web view is only detached here so it can join the next view; it is destroyed in
        // onDestroy.
        super.onDestroyView()
        (webView.parent as ViewGroup).removeView(webView)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
