/*
 * Checks helper code under Robolectric without starting the app. It covers sharing and rating
 * intents, the saved-day check, clock and size text, and server lookup and random picks. It also
 * covers the profile fetch without network, the loader dialog, and layouts that no screen
 * inflates. Tests call the helpers directly.
 */
package com.caltevik.techloop

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.caltevik.techloop.adapters.LocationsAdapter
import com.caltevik.techloop.custom.Constants
import com.caltevik.techloop.databinding.FragmentProductsBinding
import com.caltevik.techloop.databinding.ItemAppsUsingBinding
import com.caltevik.techloop.databinding.NavHeaderBinding
import com.caltevik.techloop.helpers.DialogsUtils
import com.caltevik.techloop.helpers.PrefUtils
import com.caltevik.techloop.helpers.Utils
import com.caltevik.techloop.models.Location
import com.caltevik.techloop.remote.ProfileFetcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = "https://play.google.com/store/apps/details?id=com.caltevik.techloop"
    /**
     * Lazy, so tests that need no activity never build one.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Test
    fun shareOffersTheStoreLink() {
        Utils.tellFriends(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The chooser wraps the share intent, whose text must end in the store link. Sharing from
        // the application context must start a chooser as well.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(store))
        Utils.tellFriends(app)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun rateOpensTheStoreAppOrElseTheWebPage() {
        // With checkActivities on, starts fail for intents nothing resolves. With only the web
        // page resolvable, that page must open; once a store app resolves the market link, it is
        // preferred.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(store))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" }
        })
        Utils.rateUsOnGooglePlay(activity)
        assertEquals(store, shadowOf(activity).nextStartedActivity.dataString)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.caltevik.techloop"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
        })
        Utils.rateUsOnGooglePlay(activity)
        assertEquals(market.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun savedDateIsTheSameDayOnlyOnTheDayItWasSaved() {
        Utils.saveDate()
        assertTrue(Utils.isSameDay())
        // A past timestamp counts as another day, but text that does not parse counts as the same
        // day.
        PrefUtils.setString("last_time_saved", "12-12-2020 10:00:00")
        assertFalse(Utils.isSameDay())
        PrefUtils.setString("last_time_saved", "not a date")
        assertTrue(Utils.isSameDay())
    }

    @Test
    fun clockAndSizeFormats() {
        // 90,061,000 ms is 25 h 1 min 1 s, shown as 1:01:01, so hours wrap past a day. Below an
        // hour the form is mm:ss.
        assertEquals("1:01:01", Utils.formatToDigitalClock(90_061_000))
        assertEquals("01:05", Utils.formatToDigitalClock(65_000))
        assertEquals("00:05", Utils.formatToDigitalClock(5_000))
        assertEquals("00:00", Utils.formatToDigitalClock(0))
        // Units switch at 1024: 1023 stays in bytes and 1536 is 1.50 KB. Each further shift by 10
        // bits moves one unit up.
        assertEquals("1023 Bytes", Utils.getSize(1023))
        assertEquals("1.50 KB", Utils.getSize(1536))
        assertEquals("1.00 MB", Utils.getSize(1L shl 20))
        assertEquals("2.00 GB", Utils.getSize(2L shl 30))
        assertEquals("1.00 TB", Utils.getSize(1L shl 40))
    }

    @Test
    fun locationsAreFoundByCountryAndOrderAndAutoIsNeverPicked() {
        assertEquals("de", Utils.findLocation("de", 1)?.countryCode)
        assertNull(Utils.findLocation("de", 2))
        val adapter = LocationsAdapter {}
        // Drawing fifty times makes a stray Auto pick likely to show up.
        repeat(50) { assertFalse(adapter.getRandomLocation().isAuto) }
        assertEquals(Constants.servers.toSet().size, Constants.servers.size)
        // Locations are equal by country code alone, so the number and server address are ignored
        // by equality, while profileName joins code and number.
        assertEquals(Location("de", 1, "a"), Location("de", 2, "b"))
        assertEquals("de2", Location("de", 2, "b").profileName)
    }

    @Test
    fun profileIsNotFetchedWithoutNetwork() {
        // A null active network must make getProfile answer NO_NETWORK.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(ProfileFetcher.ConnectionErrors.NO_NETWORK, ProfileFetcher.getProfile(app, Constants.servers[1]))
    }

    @Test
    fun loaderIsShownAndDismissed() {
        // A second showLoader followed by one dismissLoader must leave neither dialog showing.
        DialogsUtils.showLoader(activity)
        val first = ShadowDialog.getLatestDialog()
        DialogsUtils.showLoader(activity)
        val loader = ShadowDialog.getLatestDialog()
        assertTrue(loader.isShowing)
        DialogsUtils.dismissLoader()
        assertFalse(loader.isShowing || first.isShowing)
    }

    @Test
    fun layoutsWithoutScreenInflate() {
        val inflater = LayoutInflater.from(activity)
        // Each layout only has to inflate and expose its bound views.
        assertNotNull(ItemAppsUsingBinding.inflate(inflater).activate)
        assertNotNull(FragmentProductsBinding.inflate(inflater).yearlySubscribe)
        assertNotNull(NavHeaderBinding.inflate(inflater).root)
        assertNotNull(inflater.inflate(R.layout.ad_with_media, null).findViewById(R.id.adMedia))
    }
}
