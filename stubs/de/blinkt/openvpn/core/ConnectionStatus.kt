// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: the connection levels that the engine reports.
package de.blinkt.openvpn.core

enum class ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_DISCONNECTED
}
