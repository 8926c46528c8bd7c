// Replacement for the Application of the OpenVPN engine library (de.blinkt.openvpn), which the
// registry does not serve: keeps the default preferences and makes the notification channels.
package de.blinkt.openvpn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.SharedPreferences

open class OpenVPNApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        prefs = getSharedPreferences(packageName + "_preferences", MODE_PRIVATE)
    }

    /** Registers the given channels and the engine's own status channel. */
    fun createNotificationChannels(channels: List<NotificationChannel>) {
        val status = NotificationChannel(STATUS_CHANNEL_ID, "VPN status", NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannels(channels + status)
    }

    companion object {
        const val STATUS_CHANNEL_ID = "vpn_status"

        @JvmStatic
        lateinit var prefs: SharedPreferences
    }
}
