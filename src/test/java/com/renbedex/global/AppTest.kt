/*
 * Robolectric tests that drive the app through MainActivity. Each test instance builds a fresh
 * activity and takes its single WebFragment and that fragment's shadow web view. The tests then
 * check page loads, notification taps, back navigation, view-model events, keyboard padding and
 * file picking against what the shadow recorded.
 */
package com.renbedex.global

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity.*
import android.app.Notification.*
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient.FileChooserParams
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.messaging.RemoteMessage
import com.renbedex.global.fcm.FcmService
import com.renbedex.global.view.main.MainActivity
import com.renbedex.global.view.webView.WebFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.Event
import web.AccountViewModel

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Expected to equal the start_url resource; lastLoadedUrl is compared against it.
     */
    private val start = "http://localhost:8080/"
    private val controller = buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * fragments[0]: the activity adds exactly one fragment on first creation.
     */
    private val fragment = activity.supportFragmentManager.fragments[0] as WebFragment
    private val webView = fragment.webView
    private val page = shadowOf(webView)

    @Test
    fun startShowsStartUrlInPlaceholderPlace() {
        // Detach and attach destroy and rebuild the fragment's view but keep the fragment, so the
        // same web view must end up as a direct child of the new view, neither destroyed nor
        // reloaded.
        fragment.parentFragmentManager.run { beginTransaction().detach(fragment).commitNow(); beginTransaction().attach(fragment).commitNow() }
        assertFalse(page.wasDestroyCalled())
        assertSame(fragment.requireView(), webView.parent)
        assertEquals(start, page.lastLoadedUrl)
    }

    @Test
    fun pushNotificationTapOpensItsUrl() {
        val service = setupService(FcmService::class.java)
        val news = "${start}news"
        // The data map's url is what the notification's tap intent must carry.
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Title", "Body"), mapOf("url" to news)))
        val shown = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals("channel Title Body", "${shown.channelId} ${shown.extras[EXTRA_TITLE]} ${shown.extras[EXTRA_TEXT]}")
        // Masking isolates the auto-cancel bit, so other flags on the notification do not affect
        // the check.
        assertEquals(FLAG_AUTO_CANCEL, shown.flags and FLAG_AUTO_CANCEL)
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The literal "null" extra must be ignored, leaving the start page loaded.
        controller.newIntent(Intent().putExtra("url", "null"))
        assertEquals(start, page.lastLoadedUrl)
        controller.newIntent(tap)
        assertEquals(news, page.lastLoadedUrl)
        // Cold start: a new activity launched with the tap intent must load the pushed URL through
        // onCreate's openUrl call.
        val coldStart = buildActivity(MainActivity::class.java, tap).setup().get().supportFragmentManager.fragments[0]
        assertEquals(news, shadowOf((coldStart as WebFragment).webView).lastLoadedUrl)
    }

    @Test
    fun backWalksHistoryThenCloses() {
        // With two entries, the first back press goes back within the page; the second finds no
        // history, so the fragment's callback steps aside and the activity finishes.
        page.pushEntryToHistory(start)
        page.pushEntryToHistory("${start}next")
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(start, webView.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun accountEventsShowToastAndRunScript() {
        // Scoped to the fragment, so values set here must reach the fragment's observers.
        val account = ViewModelProvider(fragment)[AccountViewModel::class.java]
        account.errorMessage.value = Event("Failed")
        account.javascript.value = Event("go()")
        // Both checks hold at once, because setting a value on the main thread delivers to active
        // observers synchronously.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast())
        assertEquals("go()", page.lastEvaluatedJavascript)
    }

    @Test
    fun keyboardPadsWebViewBottom() {
        // Lays the root out 900 px taller and fires a global layout; the web view must take that
        // 900 px difference as bottom padding.
        webView.rootView.run { layout(0, 0, width, height + 900) }
        webView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(900, webView.paddingBottom)
    }

    @Test
    fun fileInputHandsPickedUrisToPage() {
        shadowOf(activity.application).grantPermissions(READ_MEDIA_IMAGES)
        var picked: List<Uri>? = null
        // Each case gives an accepted MIME type, the expected picker action and the returned URI;
        // a null URI marks a cancelled pick.
        for ((type, action, uri) in listOf(
            Triple("image/*", Intent.ACTION_GET_CONTENT, Uri.parse("content://images/1")),
            Triple("application/pdf", Intent.ACTION_OPEN_DOCUMENT, null)
        )) {
            // Calls the chrome client as the page would; the callback records what the page
            // receives.
            page.webChromeClient.onShowFileChooser(webView, { picked = it.toList() }, object : FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf(type)
                override fun isCaptureEnabled() = false
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = null
            })
            // Runs work posted on the main looper before the started intent is read.
            shadowOf(activity.mainLooper).idle()
            val intent = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(action, intent.action)
            // A cancelled pick must still answer the callback: for the pdf case,
            // listOfNotNull(null) expects an empty list.
            shadowOf(activity).receiveResult(intent, if (uri == null) RESULT_CANCELED else RESULT_OK, Intent().setData(uri))
            assertEquals(listOfNotNull(uri), picked)
        }
    }
}
