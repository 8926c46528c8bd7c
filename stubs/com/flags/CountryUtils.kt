// Replacement for the country flag library (com.flags), which the registry does not serve. The
// flags are plain placeholders in stubs/res, named flag_<country code>.
package com.flags

import android.content.Context
import java.util.Locale

object CountryUtils {
    /** The flag drawable of the country, 0 when there is none. */
    @JvmStatic
    fun getFlagResIDFromCountryCode(context: Context, countryCode: String): Int =
        context.resources.getIdentifier("flag_" + countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)

    /** The country's name in the language, or in the device's for "default". */
    @JvmStatic
    fun getLocalizedNameFromCountryCode(language: String?, countryCode: String): String {
        val locale = if (language == null || language == "default") Locale.getDefault() else Locale(language)
        return Locale("", countryCode).getDisplayCountry(locale)
    }
}
