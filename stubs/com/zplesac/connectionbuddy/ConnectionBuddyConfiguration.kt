// Replacement for the connectivity library (com.zplesac.connectionbuddy), which the registry does
// not serve.
package com.zplesac.connectionbuddy

import android.content.Context

class ConnectionBuddyConfiguration private constructor(
    val context: Context,
    val notifyOnlyReliableEvents: Boolean
) {
    class Builder(private val context: Context) {
        private var reliable = false

        /** With true, an event is sent only when the connection really changed. */
        fun notifyOnlyReliableEvents(reliable: Boolean) = apply { this.reliable = reliable }

        fun build() = ConnectionBuddyConfiguration(context, reliable)
    }
}
