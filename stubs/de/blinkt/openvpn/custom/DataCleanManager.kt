// Replacement for a helper of the OpenVPN engine library (de.blinkt.openvpn), which the registry
// does not serve.
package de.blinkt.openvpn.custom

import android.content.Context

object DataCleanManager {
    /** Deletes the app's cache files. */
    @JvmStatic
    fun cleanCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
