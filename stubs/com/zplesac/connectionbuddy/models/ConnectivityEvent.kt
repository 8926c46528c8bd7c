// Replacement for the connectivity library (com.zplesac.connectionbuddy), which the registry does
// not serve.
package com.zplesac.connectionbuddy.models

class ConnectivityEvent(val state: ConnectivityState)

enum class ConnectivityState(val value: Int) {
    CONNECTED(1),
    DISCONNECTED(0)
}
