// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: one server of a profile.
package de.blinkt.openvpn.core

import java.io.Serializable

class Connection : Serializable {
    var mServerName = ""
    var mServerPort = "1194"
    var mUseUdp = true
}
