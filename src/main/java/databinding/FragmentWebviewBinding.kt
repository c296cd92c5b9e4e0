/*
 * Binding for the fragment_webview layout: it inflates the layout, looks up webViewPlaceholder,
 * and attaches the root to the parent only on request.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renbedex.global.R

class FragmentWebviewBinding(private val rootView: View) : ViewBinding {
    /**
     * findViewById returns null for a missing id, so !! fails at construction if the layout lacks
     * webViewPlaceholder.
     */
    val webViewPlaceholder: View = rootView.findViewById(R.id.webViewPlaceholder)!!

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentWebviewBinding(inflater.inflate(R.layout.fragment_webview, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }
    }
}
