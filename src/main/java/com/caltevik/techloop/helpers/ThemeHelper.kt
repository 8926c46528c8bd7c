package com.caltevik.techloop.helpers

import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    /**
     * "light" and "dark" force that mode; anything else, null included, follows the system.
     */
    fun applyTheme(theme: String?) {
        // This applies to every activity in the process. AppCompat recreates started activities
        // when the mode changes.
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
