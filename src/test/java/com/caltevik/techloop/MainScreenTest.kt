/*
 * Robolectric tests of the launch and main screen: the splash hands off to MainActivity, an update
 * offered by the store keeps the splash open, the server picker lists and selects servers in the
 * chosen language, and the theme preference decides night mode. Preferences go into the shared
 * OpenVPNApplication.prefs before the app starts, so the screens show those values.
 */
package com.caltevik.techloop

import android.content.res.Configuration
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.techloop.activities.FirstRunActivity
import com.caltevik.techloop.activities.MainActivity
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.caltevik.techloop.custom.Constants
import de.blinkt.openvpn.OpenVPNApplication
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {
    /**
     * Reads the drawable's Robolectric shadow for the resource id it was made from, so drawables
     * are compared by id, not by pixels.
     */
    private fun drawableOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun startShowsTheMainScreenAfterTheSplash() {
        main = AppHost.startApp()
        assertEquals(Color.TRANSPARENT, AppHost.splash.window.statusBarColor)
        assertTrue(AppHost.splash.isFinishing)
        assertTrue(main.get() is MainActivity)
        // With no server chosen, the screen must read as disconnected, ask for a server and show
        // the world icon instead of a flag.
        assertEquals("Not connected", status)
        assertEquals("Select a server", binding.tvLog.text.toString())
        assertEquals(R.drawable.ic_world, drawableOf(binding.locationFlag))
    }

    @Test
    fun splashWaitsWhileTheStoreOffersAnUpdate() {
        val controller = Robolectric.buildActivity(FirstRunActivity::class.java).create()
        val splash = controller.get()
        // setUpdateAvailable takes the offered version code. The fake is set after create() and
        // before start(), so any update check from start onward reaches it.
        val store = FakeAppUpdateManager(splash).apply { setUpdateAvailable(94) }
        splash.appUpdateManager = store
        controller.start().resume()
        AppHost.idle(2500)
        assertTrue(store.isImmediateFlowVisible)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun serverListShowsEveryServerAndPickingOneSelectsIt() {
        OpenVPNApplication.prefs.edit().putString("lang", "de").apply()
        main = AppHost.startApp()
        tap(binding.currentLocationLayout)
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.locationsList)
        // A RecyclerView makes rows only when laid out, and only as many as fit, so it is laid out
        // by hand and tall enough for every server, or childCount falls short.
        list.measure(0, 0)
        list.layout(0, 0, 320, 1000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        // Expected rows are "Auto" and then every server but the first, each named in German from
        // its country code, so a code "DE" gives "Deutschland".
        assertEquals(listOf("Auto") + Constants.servers.drop(1).map { Locale("", it.countryCode).getDisplayCountry(Locale.GERMAN) }, titles)
        assertEquals(R.drawable.flag_de, drawableOf(list.getChildAt(1).findViewById(R.id.flag)))

        tap(dialog.findViewById(R.id.closeList))
        assertFalse(dialog.isShowing)

        tap(binding.currentLocationLayout)
        // The first dialog and list are tapped again, so reopening must show the same dialog
        // object.
        tap(list.getChildAt(1))
        assertFalse(dialog.isShowing)
        assertEquals("Deutschland", binding.tvLog.text.toString())
        assertEquals(R.drawable.flag_de, drawableOf(binding.locationFlag))
    }

    @Test
    fun themePreferenceSetsNightMode() {
        for ((theme, night) in listOf("dark" to Configuration.UI_MODE_NIGHT_YES, "light" to Configuration.UI_MODE_NIGHT_NO)) {
            OpenVPNApplication.prefs.edit().putString("dark_mode_string", theme).apply()
            // onCreate runs again after each write, so any setup it does from the preferences sees
            // the new theme before the next start.
            AppHost.app.onCreate()
            main = AppHost.startApp()
            // The mask keeps only the night bits of uiMode.
            assertEquals(night, main.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        }
        // AppCompatDelegate keeps the default night mode statically, beyond this test, so it is
        // reset to follow the system for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
