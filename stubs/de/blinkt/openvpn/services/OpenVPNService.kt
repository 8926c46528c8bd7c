// Replacement for the VPN service of the OpenVPN engine library (de.blinkt.openvpn), which the
// registry does not serve. The tunnel needs a device and is only a stand-in here: no packets
// move. Started for a profile name, it goes to the foreground and reports the connection.
package de.blinkt.openvpn.services

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.VpnService
import androidx.core.app.NotificationCompat
import de.blinkt.openvpn.OpenVPNApplication
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnProfile
import de.blinkt.openvpn.core.VpnStatus

abstract class OpenVPNService : VpnService() {
    protected lateinit var mProfile: VpnProfile

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = ProfileManager.getInstance(this)
            .getProfileByName(intent?.getStringExtra(EXTRA_PROFILE_NAME))
        if (profile == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        mProfile = profile
        val notification = NotificationCompat.Builder(this, OpenVPNApplication.STATUS_CHANNEL_ID)
            .setContentTitle(provideConnectedTitle())
            .setSmallIcon(provideSmallNotificationIcon())
            .setLargeIcon(BitmapFactory.decodeResource(resources, provideLargeNotificationIcon()))
            .setContentIntent(providePendingIntentForNotification())
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        ProfileManager.setConnectedVPNProfile(profile)
        VpnStatus.setConnectedVPN(profile.uuid)
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        startTimer()
        return START_NOT_STICKY
    }

    open fun stopVPN(replaceConnection: Boolean): Boolean {
        VpnStatus.updateStateString("DISCONNECTED", "", 0, ConnectionStatus.LEVEL_DISCONNECTED)
        stopTimer()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        return true
    }

    abstract fun startTimer()
    abstract fun stopTimer()
    abstract fun providePendingIntentForNotification(): PendingIntent
    abstract fun provideLargeNotificationIcon(): Int
    abstract fun provideSmallNotificationIcon(): Int
    abstract fun provideConnectedTitle(): String

    companion object {
        const val EXTRA_PROFILE_NAME = "de.blinkt.openvpn.PROFILE_NAME"
        const val NOTIFICATION_ID = 2
    }
}
