// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: a connection profile.
package de.blinkt.openvpn.core

import java.io.Serializable
import java.util.UUID

class VpnProfile(var mName: String) : Serializable {
    val uuid: String = UUID.randomUUID().toString()
    var mCountryCode = ""
    var mOrder = 0
    var mConnections = arrayOf<Connection?>()
    var mUsername: String? = null
    var mPassword: String? = null

    /** When true, the apps of mAllowedAppsVpn bypass the tunnel instead of using it. */
    var mAllowedAppsVpnAreDisallowed = false
    var mAllowedAppsVpn = HashSet<String>()
}
