/*
 * Application class that wraps every context with the locale helper so the chosen language applies
 * app-wide. On start it initializes ads, creates the silent channel for the persistent
 * notification, posts that notification if its preference is on, applies the saved theme and
 * starts ConnectionBuddy. The companion holds the instance set in onCreate and notification
 * helpers callable with any context. The persistent notification uses id 6 and the alert uses id
 * 1, so cancelling touches only the persistent one.
 */
package com.caltevik.techloop.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.multidex.MultiDex
import com.caltevik.techloop.R
import com.caltevik.techloop.activities.MainActivity
import com.caltevik.techloop.helpers.AdsManager
import com.caltevik.techloop.helpers.ThemeHelper
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperApplicationDelegate
import com.zplesac.connectionbuddy.ConnectionBuddy
import com.zplesac.connectionbuddy.ConnectionBuddyConfiguration
import de.blinkt.openvpn.OpenVPNApplication

class BaseApplication : OpenVPNApplication() {
    private val localeAppDelegate = LocaleHelperApplicationDelegate()

    override fun attachBaseContext(baseContext: Context) {
        // The delegate wraps the base context before super stores it, so resources resolve in the
        // saved locale. MultiDex.install runs after super because it needs the attached base
        // context.
        super.attachBaseContext(localeAppDelegate.attachBaseContext(baseContext))
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the locale delegate reapply the chosen locale to the new configuration.
        localeAppDelegate.onConfigurationChanged(this)
    }

    override fun getApplicationContext(): Context {
        // A new locale-wrapped context is built on each call.
        return LocaleHelper.onAttach(super.getApplicationContext())
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so that applicationContext() works during the rest of startup; until then the
        // cast in applicationContext() fails on null.
        instance = this

        // If getInstance returns null, ads are simply not initialized.
        AdsManager.getInstance()?.initialize(this)

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = mutableListOf<NotificationChannel>()
            // On API 26+ this channel must exist before showPersistentNotification posts to it,
            // which is why creation comes first. Low importance with lights, sound and vibration
            // off keeps it quiet.
            val persistentNotif = NotificationChannel(
                PERSISTENT_NOTIFICATION_CHANNEL_ID,
                getString(R.string.persistent_notification),
                NotificationManager.IMPORTANCE_LOW
            )
            persistentNotif.description = getString(R.string.persistent_notification_summary)
            persistentNotif.enableLights(false)
            persistentNotif.setSound(null, null)
            persistentNotif.enableVibration(false)
            channels.add(persistentNotif)
            createNotificationChannels(channels)
        }

        showPersistentNotification(this)
        // Uses the "dark_mode_string" preference, falling back to "default".
        ThemeHelper.applyTheme(prefs.getString("dark_mode_string", "default"))

        val connectionBuddyConfiguration = ConnectionBuddyConfiguration.Builder(this)
            .notifyOnlyReliableEvents(true)
            .build()
        ConnectionBuddy.getInstance().init(connectionBuddyConfiguration)
    }

    companion object {
        private const val PERSISTENT_NOTIFICATION_CHANNEL_ID = "persistent_notif"
        private const val ALERT_NOTIFICATION_CHANNEL_ID = "alert_notif"

        // Singleton
        private var instance: BaseApplication? = null
        /**
         * Returns the instance stored in onCreate.
         */
        fun applicationContext(): BaseApplication {
            return instance as BaseApplication
        }

        fun showPersistentNotification(context: Context) {
            // The feature is off unless the "persistent_notif" preference is true.
            if (!prefs.getBoolean("persistent_notif", false))
                return
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, PERSISTENT_NOTIFICATION_CHANNEL_ID)
            val resultIntent = Intent(context, MainActivity::class.java)
            // FLAG_IMMUTABLE satisfies the mutability flag Android 12+ requires; a tap opens
            // MainActivity.
            val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

            mBuilder.setContentTitle(context.getString(R.string.persistent_notif_title))
                .setContentText(context.getString(R.string.persistent_notif_text))
                .setSmallIcon(R.drawable.ic_key)
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
            val mNotificationManager =
                NotificationManagerCompat.from(context)
            // Id 6 matches cancelPersistentNotification; posting again with the same id replaces
            // the existing notification.
            mNotificationManager.notify(6, mBuilder.build())
        }

        /**
         * Posts a dismissible alert, with the passed text as expanded body, on a channel of its
         * own: the persistent notification's channel is silent.
         */
        fun showAlertNotification(context: Context, string: String) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.persistent_notification)
                val description = context.getString(R.string.persistent_notification_summary)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Creating a channel whose id already exists only updates its name and
                // description; the importance set at first creation stays.
                val channel = NotificationChannel(ALERT_NOTIFICATION_CHANNEL_ID, name, importance)
                channel.description = description
                channel.enableLights(true)
                channel.lightColor = Color.RED
                // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
                channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                channel.enableVibration(true)
                mNotificationManager.createNotificationChannel(channel)
            }
            val resultIntent = Intent(context, MainActivity::class.java)

            val resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val mBuilder =
                NotificationCompat.Builder(context, ALERT_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.message_vpn_expiry))
                    .setSmallIcon(R.drawable.ic_key)
                    .setVibrate(longArrayOf(0, 100, 100, 100, 100, 100))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(string))
                    .setContentIntent(resultPendingIntent)
            // With a fixed id of 1, each new alert replaces the previous one.
            mNotificationManager.notify(1, mBuilder.build())
        }

        fun cancelPersistentNotification(context: Context) {
            val mNotificationManager =
                NotificationManagerCompat.from(context)
            // Only the persistent notification is cancelled; alerts with id 1 remain.
            mNotificationManager.cancel(6)
        }
    }
}
