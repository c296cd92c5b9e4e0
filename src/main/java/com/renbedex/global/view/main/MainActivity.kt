/*
 * Hosts the web screen: on first creation it adds a WebFragment whose "url" argument is the
 * start_url resource, and every launch or new intent posts that intent's "url" extra as a one-shot
 * Event in the activity-scoped SharedWebViewModel.
 */
package com.renbedex.global.view.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.renbedex.global.R
import com.renbedex.global.view.webView.WebFragment
import shared.SharedWebViewModel
import util.Event

class MainActivity : FragmentActivity() {

    private val webViewModel: SharedWebViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored state means the fragment manager has already re-added the fragment, so adding
        // it again would stack a second WebFragment.
        if (savedInstanceState == null) {
            val arguments = bundleOf("url" to getString(R.string.start_url))
            supportFragmentManager.beginTransaction().add(android.R.id.content, WebFragment::class.java, arguments).commit()
        }
        // Runs on cold start as well as from onNewIntent, so a notification tap opens its URL
        // whether or not the activity already exists.
        openUrl(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openUrl(intent)
    }

    // FcmService writes "null" for a push without url.
    private fun openUrl(intent: Intent) {
        val url = intent.getStringExtra("url")
        // A missing extra or the literal "null" leaves the current page as it is.
        if (url != null && url != "null") webViewModel.url.value = Event(url)
    }
}
