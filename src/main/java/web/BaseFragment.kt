/*
 * Base for view-binding fragments: onCreateView builds the binding, onViewCreated registers a back
 * handler tied to the view lifecycle and then calls reattachWebView before observeData, and
 * onDestroyView drops the binding. Subclasses supply the binding and these three hooks.
 */
package web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; keeping it afterwards would hold on to
     * a destroyed view.
     */
    protected var binding: VB? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun handleBackPressed(): Boolean

    abstract fun observeData()

    abstract fun reattachWebView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dispatcher = requireActivity().onBackPressedDispatcher
        // When handleBackPressed returns false, the callback disables itself and re-dispatches so
        // the next handler or the activity's default finish runs, then re-enables itself for later
        // presses.
        dispatcher.addCallback(viewLifecycleOwner) {
            if (!handleBackPressed()) {
                isEnabled = false
                dispatcher.onBackPressed()
                isEnabled = true
            }
        }
        reattachWebView()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
