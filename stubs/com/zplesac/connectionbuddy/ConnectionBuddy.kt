// Replacement for the connectivity library (com.zplesac.connectionbuddy), which the registry does
// not serve: watches the network and tells the registered listeners when it comes or goes.
package com.zplesac.connectionbuddy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener
import com.zplesac.connectionbuddy.models.ConnectivityEvent
import com.zplesac.connectionbuddy.models.ConnectivityState

class ConnectionBuddy private constructor() {
    private lateinit var configuration: ConnectionBuddyConfiguration
    private val receivers = HashMap<Any, BroadcastReceiver>()

    fun init(configuration: ConnectionBuddyConfiguration) {
        this.configuration = configuration
    }

    fun registerForConnectivityEvents(key: Any, listener: ConnectivityChangeListener) {
        val config = configuration
        var connected = isConnected(config.context)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val now = isConnected(config.context)
                if (config.notifyOnlyReliableEvents && now == connected) return
                connected = now
                val state = if (now) ConnectivityState.CONNECTED else ConnectivityState.DISCONNECTED
                listener.onConnectionChange(ConnectivityEvent(state))
            }
        }
        receivers.put(key, receiver)?.let { config.context.unregisterReceiver(it) }
        ContextCompat.registerReceiver(
            config.context, receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /** Throws IllegalArgumentException for a key that is not registered. */
    fun unregisterFromConnectivityEvents(key: Any) {
        val receiver = receivers.remove(key) ?: throw IllegalArgumentException("$key is not registered")
        configuration.context.unregisterReceiver(receiver)
    }

    private fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private val instance = ConnectionBuddy()

        @JvmStatic
        fun getInstance() = instance
    }
}
