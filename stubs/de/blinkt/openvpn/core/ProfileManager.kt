// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: keeps the saved profiles of this process by name.
package de.blinkt.openvpn.core

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class ProfileManager private constructor() {
    private val profiles = ConcurrentHashMap<String, VpnProfile>()

    fun saveProfile(profile: VpnProfile) {
        profiles[profile.mName] = profile
    }

    fun getProfileByName(name: String?): VpnProfile? = name?.let { profiles[it] }

    companion object {
        private val instance = ProfileManager()

        /** The profile that the engine is connected with, null when none is. */
        @Volatile
        var connectedVpnProfile: VpnProfile? = null
            private set

        @JvmStatic
        fun getInstance(context: Context): ProfileManager = instance

        @JvmStatic
        fun setConnectedVPNProfile(profile: VpnProfile) {
            connectedVpnProfile = profile
        }

        @JvmStatic
        fun setConnectedVPNProfileDisconnected() {
            connectedVpnProfile = null
        }
    }
}
