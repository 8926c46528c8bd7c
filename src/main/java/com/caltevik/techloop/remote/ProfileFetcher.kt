/*
 * Builds an OpenVPN profile for a chosen location and saves it through the OpenVPN ProfileManager,
 * reporting the outcome as an Int code. getProfile first checks connectivity. It then parses a
 * bundled template config from assets, fills in the location's server, name, country, order and
 * app filter, and saves the result. Each kind of failure maps to one ConnectionErrors code, and
 * the asset reader is closed whether parsing succeeds or fails.
 */
package com.caltevik.techloop.remote

import android.content.Context
import android.net.ConnectivityManager
import com.caltevik.techloop.models.Location
import de.blinkt.openvpn.OpenVPNApplication
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.Connection
import de.blinkt.openvpn.core.ProfileManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets
import java.util.HashSet
import timber.log.Timber

object ProfileFetcher {
    /**
     * True only when an active network exists and reports itself both available and connected;
     * this uses the older NetworkInfo API.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected
    }

    /**
     * Returns a ConnectionErrors code; NO_NETWORK comes back before any asset is opened, so there
     * is no reader to close in that case.
     */
    fun getProfile(context: Context, location: Location): Int {
        if (!isNetworkAvailable(context)) {
            return ConnectionErrors.NO_NETWORK
        }

        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(
                InputStreamReader(
                    context.assets.open("ovpn/template.ovpn"), StandardCharsets.UTF_8
                )
            )
            val configParser = ConfigParser()
            // This single connection, pointed at the location's ip, becomes the profile's only
            // connection and replaces any remotes parsed from the template.
            val conn = Connection()
            conn.mServerName = location.ip
            configParser.parseConfig(reader)
            val vp = configParser.convertProfile()
            vp.mName = location.profileName
            vp.mCountryCode = location.countryCode
            vp.mOrder = location.order
            vp.mConnections = arrayOf<Connection?>(conn)
            // Any credentials parsed from the template are cleared.
            vp.mUsername = null
            vp.mPassword = null
            // With this flag set, the package set below lists apps excluded from the VPN rather
            // than the only apps routed through it.
            vp.mAllowedAppsVpnAreDisallowed = true
            // The stored set is cast to HashSet; when nothing is saved the default is an empty
            // set, so no app is excluded.
            @Suppress("UNCHECKED_CAST") val notAllowedPackages: HashSet<String> =
                OpenVPNApplication.prefs.getStringSet("not_allowed_apps", HashSet()) as HashSet<String>

            vp.mAllowedAppsVpn = notAllowedPackages
            val pm = ProfileManager.getInstance(context)
            pm.saveProfile(vp)
            ConnectionErrors.NO_ERROR
        } catch (ex: SocketTimeoutException) {
            Timber.e(ex)
            ConnectionErrors.SOCKET_TIMEOUT
        } catch (e: IOException) {
            Timber.e(e)
            ConnectionErrors.INTERNAL_ERROR
        } catch (e: Exception) {
            Timber.e(e)
            ConnectionErrors.OTHERS
        } finally {
            // Failures while closing are only printed, so they never change the returned code.
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Codes returned by getProfile; 0 means success.
     */
    annotation class ConnectionErrors {
        companion object {
            var NO_ERROR: Int = 0
            var NO_NETWORK: Int = 1
            var SOCKET_TIMEOUT: Int = 2
            var INTERNAL_ERROR: Int = 3
            var OTHERS: Int = 4
        }
    }
}
