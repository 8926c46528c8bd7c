/*
 * Holds a server location's country code, order and IP. The code "auto" maps to a world icon and a
 * localized auto label instead of CountryUtils lookups, and other names are localized with the
 * "lang" preference.
 */
package com.caltevik.techloop.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.flags.CountryUtils
import com.caltevik.techloop.R
import de.blinkt.openvpn.OpenVPNApplication
import java.io.Serializable

data class Location(val countryCode: String, val order: Int, val ip: String) : Serializable {

    companion object {
        fun auto(): Location {
            return Location("auto", 0, "")
        }
    }

    fun getFlagResId(context: Context): Int {
        return if (countryCode == "auto") {
            R.drawable.ic_world
        } else CountryUtils.getFlagResIDFromCountryCode(context, countryCode)
    }

    fun getFlagDrawable(context: Context): Drawable {
        // The !! throws if the resource id resolves to no drawable.
        return ResourcesCompat.getDrawable(context.resources, getFlagResId(context), null)!!
    }

    fun getLocationName(context: Context): String {
        return if (countryCode == "auto") {
            context.getString(R.string.auto)
        } else CountryUtils.getLocalizedNameFromCountryCode(
            OpenVPNApplication.prefs.getString("lang", "default"), countryCode
        )
    }

    val isAuto: Boolean
        get() = countryCode == "auto"

    /**
     * Joins the code and the order, so "us" with order 2 gives "us2".
     */
    val profileName: String
        get() = "$countryCode$order"

    /**
     * Equality and hash use only countryCode, so locations that differ only in order or IP are
     * equal. Sets and map keys therefore keep only one per country.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Location) {
            return false
        }
        return countryCode == other.countryCode
    }

    override fun hashCode(): Int {
        return countryCode.hashCode()
    }
}
