/*
 * Turns each incoming push message into a system notification that opens the main activity on a
 * screen picked from the message data. onMessageReceived takes the title and body, using empty
 * strings when the message has no notification part, and passes them with the data map to
 * sendNotification. sendNotification builds the deep-link arguments and a pending intent into the
 * main navigation graph, creates the channel on Android O and later, and then posts the
 * notification.
 */
package mt.think.whitelabelapp.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import mt.think.loyalebasicapp.utils.NotificationsDestinations
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.MainActivity

class WhitelabelFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title = remoteMessage.notification?.title ?: ""
        val message = remoteMessage.notification?.body ?: ""

        sendNotification(title, message, remoteMessage.data)
    }

    private fun sendNotification(title: String, message: String, remoteMessageData: Map<String, String>) {
        // Each branch of the when must assign this value exactly once, so a new type branch that
        // leaves it out will not compile.
        val mainFragmentDestination: Int
        val bundle = Bundle()
        // MainActivityPresenter.showProperScreen picks the screen by "type" and the item by "id".
        bundle.putString("type", remoteMessageData["type"])
        // Payload "type" picks the screen to open; an unknown or missing type falls back to home
        // with no id.
        when (remoteMessageData["type"]) {
            NotificationsDestinations.ALERTS.textValue -> {
                mainFragmentDestination = R.id.alertsFragment
                // A missing "id" is passed on as an empty string, not left out, so the destination
                // always finds the "id" key.
                bundle.putString("id", remoteMessageData["id"] ?: "")
            }
            NotificationsDestinations.TRANSACTIONS.textValue -> {
                // Transactions have no screen of their own here: they open home but still pass the
                // id on.
                mainFragmentDestination = R.id.homeFragment
                bundle.putString("id", remoteMessageData["id"] ?: "")
            }
            NotificationsDestinations.REWARDS.textValue -> {
                mainFragmentDestination = R.id.couponsFragment
                bundle.putString("id", remoteMessageData["id"] ?: "")
            }
            else -> {
                mainFragmentDestination = R.id.homeFragment
            }
        }
        // The pending intent starts MainActivity, builds the navigation graph's back stack up to
        // the chosen destination and hands it the bundle as arguments.
        val pendingIntent = NavDeepLinkBuilder(this)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.navigation_main)
            .setDestination(mainFragmentDestination)
            .setArguments(bundle)
            .createPendingIntent()

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "main_channel_id"
        val channelName = "Main channel"
        // Channels exist only from API 26 on, and creating a channel again with the same id on
        // every message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_beefbar_notification)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentTitle(title)
            .setColor(applicationContext.resources.getColor(R.color.colorAccent))
            .setContentText(message)
            .setContentIntent(pendingIntent)
        // The fixed id 0 makes each new notification replace the one still shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
