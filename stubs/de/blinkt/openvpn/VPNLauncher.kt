// Replacement for the launcher of the OpenVPN engine library (de.blinkt.openvpn), which the
// registry does not serve: asks for the VPN permission, then starts the service for a profile.
package de.blinkt.openvpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.provider.Settings
import androidx.fragment.app.Fragment
import de.blinkt.openvpn.services.OpenVPNService

class VPNLauncher(
    private val fragment: Fragment,
    private val callbacks: VPNLauncherCallbacks,
    private val serviceClass: Class<out OpenVPNService>
) {
    private var profileName: String? = null

    /** May be called from any thread; the permission is asked on the main thread. */
    fun startVPN(profileName: String?) {
        this.profileName = profileName
        fragment.requireActivity().runOnUiThread {
            val permission = VpnService.prepare(fragment.requireContext())
            if (permission != null) callbacks.startVPNIntent(permission) else launch()
        }
    }

    /** The answer to the permission intent handed to startVPNIntent. */
    fun onActivityResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            launch()
            return
        }
        // Android refuses the permission while another app is the always-on VPN
        val alwaysOn = Settings.Secure.getString(fragment.requireContext().contentResolver, "always_on_vpn_app")
        if (alwaysOn != null && alwaysOn != fragment.requireContext().packageName) callbacks.onAlwaysConnectChecked()
        else callbacks.onVPNLaunchCancel()
    }

    private fun launch() {
        try {
            val context = fragment.requireContext()
            context.startService(Intent(context, serviceClass).putExtra(OpenVPNService.EXTRA_PROFILE_NAME, profileName))
        } catch (e: Exception) {
            callbacks.onVPNLaunchError()
        }
    }

    interface VPNLauncherCallbacks {
        fun startVPNIntent(intent: Intent)
        fun onVPNLaunchCancel()
        fun onVPNLaunchError()
        fun onAlwaysConnectChecked()
    }
}
