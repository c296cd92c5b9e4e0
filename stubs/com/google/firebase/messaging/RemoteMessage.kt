// Stand-in for the Firebase push SDK's message.
package com.google.firebase.messaging

/**
 * The real class wraps a Bundle.
 */
class RemoteMessage(val notification: Notification?, val data: Map<String, String?>) {
    class Notification(val title: String?, val body: String?)
}
