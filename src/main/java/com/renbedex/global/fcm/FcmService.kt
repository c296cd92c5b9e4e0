/*
 * Turns each incoming Firebase message that has a notification part into a system notification.
 * The title and body fill the notification, and the "url" data value goes as an extra to
 * MainActivity, which opens on tap. The channel is created before every notify call, because newer
 * Android versions drop notifications posted to an unknown channel.
 */
package com.renbedex.global.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renbedex.global.R
import com.renbedex.global.view.main.MainActivity

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages have no notification part, so nothing is posted for them.
        message.notification?.let {
            val title = it.title.toString()
            val body = it.body.toString()

            // 데이터 포함
            val url = (message.data.getOrDefault("url", null) as String?).toString()

            // 알림 채널 이름
            val channelId = "channel"

            // 알림 고유번호 생성
            val notificationCode = (System.currentTimeMillis() / 7).toInt()
            // Both values come from the clock, so each message usually gets its own notification
            // id and request code; a shared request code would let FLAG_UPDATE_CURRENT overwrite
            // an earlier notification's url extra.
            val requestCode = (System.currentTimeMillis() / 7).toInt()

            // 알림을 눌렀을 때 MainActivity 실행
            val notifyIntent = Intent(this, MainActivity::class.java)
            notifyIntent.putExtra("url", url)
            // If MainActivity is already on top, the intent reaches that instance instead of
            // starting a new one.
            notifyIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            // 푸시 알림을 Builder를 이용하여 만들기
            val pendingIntent = PendingIntent.getActivity(
                this,
                requestCode,
                notifyIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val soundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .apply {
                    setSmallIcon(R.mipmap.ic_launcher_round)
                    setContentTitle(title)
                    setContentText(body)
                    // Priority applies only on devices without channels; newer devices use the
                    // channel importance set below.
                    priority = NotificationCompat.PRIORITY_HIGH
                    setAutoCancel(true)
                    setSound(soundUri)
                    setChannelId(channelId)
                    setContentIntent(pendingIntent)
                }

            // 알림 채널 생성하기
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                channelId,
                channelId,
                NotificationManager.IMPORTANCE_HIGH
            )
            // Creating an existing channel again keeps its current settings, so repeating this per
            // message is harmless.
            notificationManager.createNotificationChannel(channel)

            //알림 생성
            notificationManager.notify(
                notificationCode,/* 알림 고유번호 */
                notificationBuilder.build()/* 위에서 설정한 알림*/
            )

        }
    }

    override fun onNewToken(token: String) {}
}
