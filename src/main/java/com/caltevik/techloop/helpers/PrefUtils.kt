/*
 * Wraps the SharedPreferences held by OpenVPNApplication.prefs in typed getters and setters, and
 * builds a remaining-time value and a reward counter on top of them. Every write goes through
 * edit() and apply(), which update the in-memory values at once and persist them in the
 * background. Time is stored under total_time, defaulting to VPNService.DEFAULT_DURATION, and the
 * reward count under reward_limit, defaulting to 0.
 */
package com.caltevik.techloop.helpers

import com.caltevik.techloop.services.VPNService
import de.blinkt.openvpn.OpenVPNApplication

object PrefUtils {

    fun setBoolean(key: String, any: Boolean) {
        OpenVPNApplication.prefs.edit().putBoolean(key, any).apply()
    }

    fun getBoolean(key: String): Boolean {
        return OpenVPNApplication.prefs.getBoolean(key, false)
    }

    fun setString(key: String, any: String) {
        OpenVPNApplication.prefs.edit().putString(key, any).apply()
    }

    fun getString(key: String, default: String): String? {
        return OpenVPNApplication.prefs.getString(key, default)
    }

    fun setInt(key: String, value: Int) {
        OpenVPNApplication.prefs.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, default: Int): Int {
        return OpenVPNApplication.prefs.getInt(key, default)
    }

    fun setLong(key: String, any: Long) {
        OpenVPNApplication.prefs.edit().putLong(key, any).apply()
    }

    fun getLong(key: String, default: Long): Long {
        return OpenVPNApplication.prefs.getLong(key, default)
    }

    fun updateTimer(time: Long) {
        setLong("total_time", time)
    }

    fun resetTimer() {
        // Restores the full hour and clears the reward count, so a fresh session
        // starts with no rewards claimed.
        updateTimer(VPNService.DEFAULT_DURATION)
        resetRewardTime()
    }

    fun getTime(): Long {
        return getLong(
            "total_time",
            VPNService.DEFAULT_DURATION
        )
    }

    fun getRewardLimit() = getInt("reward_limit", 0)
    /**
     * Reads the stored count and saves it plus one, so 2 becomes 3. Because apply updates memory
     * at once, the next getRewardLimit call returns the new value.
     */
    fun incrementRewardCount() {
        setInt("reward_limit", getRewardLimit() + 1)
    }
    fun resetRewardTime(){
        setInt("reward_limit", 0)
    }
}
