// Replacement for the connectivity library (com.zplesac.connectionbuddy), which the registry does
// not serve.
package com.zplesac.connectionbuddy.interfaces

import com.zplesac.connectionbuddy.models.ConnectivityEvent

interface ConnectivityChangeListener {
    fun onConnectionChange(event: ConnectivityEvent?)
}
