// Stand-in for the Firebase push SDK, which no registry here serves.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent

open class FirebaseMessagingService : Service() {
    /**
     * Always null here, unlike the real service.
     */
    override fun onBind(intent: Intent?) = null

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
