/*
 * Receives page file-input requests; its Boolean goes straight back as
 * WebChromeClient.onShowFileChooser's result.
 */
package listener

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams

interface WebFragmentListener {
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean
}
