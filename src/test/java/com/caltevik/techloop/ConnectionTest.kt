/*
 * Drives the whole app through Robolectric, starting each test from the splash screen with the VPN
 * service bound. Tests tap the main fragment's views and check the status text, log line, dialogs,
 * notifications and the profile handed to the engine. Network state is faked through the
 * connectivity manager's shadow and engine events through VpnStatus. Time passes by idling the
 * main looper, so the session countdown and the five-second reconnect run in test time.
 */
package com.caltevik.techloop

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.VpnService
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.caltevik.techloop.custom.Constants
import com.caltevik.techloop.helpers.PrefUtils
import com.caltevik.techloop.remote.ProfileFetcher
import de.blinkt.openvpn.OpenVPNApplication
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import de.blinkt.openvpn.services.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ConnectionTest : AppTest() {
    private val app get() = AppHost.app

    @Before
    fun start() {
        main = AppHost.startApp()
    }

    /**
     * Fakes the active network as a Wi-Fi network whose connected state follows the argument. It
     * sends no broadcast itself, so tests that need the app to react send one by hand.
     */
    private fun setNetwork(connected: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val state = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected)
        )
    }

    /**
     * Follows one connect from tap to engine. The stored excluded-apps set must reach the profile
     * as disallowed apps, and the profile must be named by country code plus number 1 of a
     * non-Auto server. After recreation the screen must keep its state without opening dialogs
     * again.
     */
    @Test
    fun connectBuildsTheProfileAndShowsTheConnectedScreen() {
        OpenVPNApplication.prefs.edit().putStringSet("not_allowed_apps", setOf("com.example.bank")).apply()
        tap(binding.connectLayout)
        assertEquals("Connecting", status)
        val activity = shadowOf(main.get())
        AppHost.waitUntil { activity.peekNextStartedActivityForResult() != null }
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, null)
        val started = AppHost.nextVpnStart()!!
        val name = started.getStringExtra(OpenVPNService.EXTRA_PROFILE_NAME)
        val profile = ProfileManager.getInstance(app).getProfileByName(name)!!
        assertNotEquals("auto", profile.mCountryCode)
        assertEquals(profile.mCountryCode + "1", name)
        assertEquals("127.0.0.1", profile.mConnections.single()!!.mServerName)
        assertTrue(profile.mAllowedAppsVpnAreDisallowed)
        assertEquals(setOf("com.example.bank"), profile.mAllowedAppsVpn)
        // The recorded start is not run by itself, so it is delivered to the one service instance
        // here.
        AppHost.service.withIntent(started).startCommand(0, 1)
        AppHost.idle()

        // A locale with an empty language gives the country's display name, e.g. code de gives
        // Germany in an English default locale.
        val country = java.util.Locale("", profile.mCountryCode).displayCountry
        assertEquals("Connected", status)
        assertEquals("Connected to $country", binding.log.text.toString())
        assertTrue(binding.counterconatiner.isShown && binding.card2.isShown)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.lottie).isShown)
        val engine = shadowOf(AppHost.service.get()).lastForegroundNotification
        assertEquals("Connected to $country", engine.extras.getString("android.title"))
        assertNotNull("the flag", engine.getLargeIcon())

        // Counting shown dialogs before recreate checks that the restored activity opens no new
        // one.
        val dialogs = ShadowDialog.getShownDialogs().size
        main.recreate()
        AppHost.idle()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("Connected", status)
        assertEquals("Connected to $country", binding.log.text.toString())
    }

    @Test
    fun noNetworkStopsConnectingAndDisablesTheButton() {
        setNetwork(false)
        tap(binding.connectLayout)
        // The no-network message arrives later than the tap, so the test waits for the log to
        // fill.
        AppHost.waitUntil { binding.log.text.isNotEmpty() }
        assertEquals("No internet connection", binding.log.text.toString())
        assertFalse(binding.connectLayout.isEnabled)
        setNetwork(true)
        // With the network back, a socket-timeout error shows the unreachable-server text and
        // re-enables the button.
        fragment.updateLogText(ProfileFetcher.ConnectionErrors.SOCKET_TIMEOUT)
        assertEquals(app.getString(R.string.server_unreachable), binding.log.text.toString())
        assertTrue(binding.connectLayout.isEnabled)
    }

    @Test
    fun connectivityEventsReachTheMainScreen() {
        setNetwork(false)
        // The broadcast is sent by hand because faking the network sends none. When the network
        // returns, its receiver clears the log and re-enables the button.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.idle()
        assertEquals("No internet connection", binding.log.text.toString())
        assertFalse(binding.connectLayout.isEnabled)
        setNetwork(true)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.idle()
        assertEquals("", binding.log.text.toString())
        assertTrue(binding.connectLayout.isEnabled)
    }

    @Test
    fun refusedPermissionLeavesItUnconnectedAndPointsToAlwaysOnSettings() {
        // A cancelled permission must start no engine. A second refusal, while another app holds
        // always-on VPN, shows a warning whose positive button opens the VPN settings.
        connect(android.app.Activity.RESULT_CANCELED)
        assertNull(AppHost.nextVpnStart())
        assertNotEquals("Connected", status)

        Settings.Secure.putString(app.contentResolver, "always_on_vpn_app", "com.example.othervpn")
        connect(android.app.Activity.RESULT_CANCELED)
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing)
        tap(warning.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(main.get()).nextStartedActivity.action)
    }

    @Test
    fun aConnectionNotUpAfterFiveSecondsIsStartedAgain() {
        // A null prepare result means the permission is already held, so no request screen comes
        // and the engine start follows the tap directly.
        ShadowVpnService.setPrepareResult(null)
        tap(binding.connectLayout)
        var first: Intent? = null
        AppHost.waitUntil { AppHost.nextVpnStart()?.also { first = it } != null }
        // Five seconds without the engine reporting a connection switch the screen to
        // reconnecting, and the next start reuses the same profile name.
        AppHost.idle(5000)
        assertEquals("Reconnecting", status)
        AppHost.idle()
        assertEquals(first!!.getStringExtra(OpenVPNService.EXTRA_PROFILE_NAME),
            AppHost.nextVpnStart()!!.getStringExtra(OpenVPNService.EXTRA_PROFILE_NAME))
    }

    @Test
    fun disconnectDialogAndOtherWaysToStop() {
        connect()
        tap(binding.connectLayout)
        val dialog = ShadowDialog.getLatestDialog()
        // Cancel keeps the connection up. The same dialog object serves the second tap, so its
        // disconnect button is looked up on it.
        tap(dialog.findViewById(R.id.tvCancel))
        assertFalse(dialog.isShowing)
        assertEquals("Connected", status)
        tap(binding.connectLayout)
        tap(dialog.findViewById(R.id.btnDisconnect))
        assertEquals("Not connected", status)
        assertEquals(3600000L, PrefUtils.getTime())

        // Detaching and attaching the fragment rebuilds its view. The toast count after the
        // disconnect broadcast then shows that only one receiver reacts.
        main.get().supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.get().supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        connect()
        val toasts = ShadowToast.shownToastCount()
        app.sendBroadcast(Intent("dddisconnect").setPackage(app.packageName))
        AppHost.idle()
        assertEquals("one receiver", toasts + 1, ShadowToast.shownToastCount())
        assertEquals("Not connected", status)

        connect()
        tap(binding.activeCurrentLocationLayout)
        val list = ShadowDialog.getLatestDialog().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.locationsList)
        // The list is measured and laid out by hand so that it creates its rows. Child 4 is
        // expected to be the server at index 4, whose country the log then shows.
        list.measure(0, 0)
        list.layout(0, 0, 320, 1000)
        list.getChildAt(4).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("Not connected", status)
        assertEquals(java.util.Locale("", Constants.servers[4].countryCode).displayCountry, binding.tvLog.text.toString())
    }

    @Test
    fun sessionCountsDownAndExpires() {
        connect()
        AppHost.idle(1000)
        assertEquals("Connection will expire in", binding.tvCounterState.text.toString())
        assertTrue(binding.counter.text.startsWith("59:5"))
        val left = binding.counter.text.toString()
        // While the service's timer is stopped, the counter must not move for five seconds.
        AppHost.service.get().stopTimer()
        AppHost.idle(5000)
        assertEquals(left, binding.counter.text.toString())
        AppHost.service.get().startTimer()
        // The five stopped seconds do not count, so 1 s plus 59 min − 1 s leaves about a minute,
        // when the warning shows. One more minute ends the session, each step posted as
        // notification 1.
        AppHost.idle(59 * 60 * 1000L - 1000)
        assertEquals("Connection will end soon!", binding.tvCounterState.text.toString())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(app.getString(R.string.message_vpn_will_expire),
            notifications.getNotification(1).extras.getCharSequence("android.bigText").toString())
        AppHost.idle(60 * 1000L)
        assertEquals(app.getString(R.string.message_vpn_has_expired),
            notifications.getNotification(1).extras.getCharSequence("android.bigText").toString())
        assertEquals("Not connected", status)
    }

    @Test
    fun rewardWithoutAdLeavesTimeAndQuotaEndsAfterFive() {
        // The 1:59 reading after one second shows the session then starts near two hours. With no
        // ad loaded, the reward limit stays 0.
        AppHost.service.get().updateTimer()
        connect()
        AppHost.idle(1000)
        tap(binding.cvWatchAd)
        AppHost.idle(1000)
        assertEquals(0, PrefUtils.getRewardLimit())
        assertTrue(binding.counter.text.startsWith("1:59:"))
        // Five recorded rewards use up the quota, so the next tap shows the quota dialog instead
        // of an ad.
        repeat(5) { PrefUtils.incrementRewardCount() }
        tap(binding.cvWatchAd)
        val quota = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.message_reward_ad_qouta_ended),
            quota.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        quota.dismiss()
        tap(binding.connectLayout)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDisconnect))
        assertEquals(0, PrefUtils.getRewardLimit())
    }

    @Test
    fun byteCountsShowAsSizes() {
        // 1536 bytes is 1.5 × 1024, shown as 1.50 KB, and 2048 bytes is 2.00 KB.
        VpnStatus.updateByteCount(1536, 2048)
        AppHost.idle()
        assertEquals("1.50 KB", binding.ddd.text.toString())
        assertEquals("2.00 KB", binding.uuu.text.toString())
    }

    @Test
    fun aPausedMainScreenGetsNoUpdatesUntilItResumes() {
        connect()
        AppHost.idle(1000)
        val left = binding.counter.text.toString()
        val down = binding.ddd.text.toString()
        // While paused, neither the countdown nor the byte counts reach the screen; resuming
        // brings both up to date.
        main.pause()
        VpnStatus.updateByteCount(1536, 2048)
        AppHost.idle(2000)
        assertEquals(left, binding.counter.text.toString())
        assertEquals(down, binding.ddd.text.toString())
        main.resume()
        AppHost.idle(1000)
        assertNotEquals(left, binding.counter.text.toString())
        assertEquals("1.50 KB", binding.ddd.text.toString())
    }

    @Test
    fun persistentNotificationFollowsThePreference() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Re-running the application's onCreate with the preference on posts notification 6.
        // Stopping the VPN posts it again after it was cancelled.
        OpenVPNApplication.prefs.edit().putBoolean("persistent_notif", true).apply()
        app.onCreate()
        assertEquals("TechLoop VPN", notifications.getNotification(6).extras.getString("android.title"))
        com.caltevik.techloop.base.BaseApplication.cancelPersistentNotification(app)
        assertNull(notifications.getNotification(6))
        connect()
        fragment.stopVPN()
        AppHost.idle()
        assertTrue(notifications.getNotification(6) != null)
    }
}
