/*
 * Shows every entry of Constants.servers as a row with a flag and a title, and hands the tapped
 * entry to onSelectLocation. Rows, item count and clicks all index Constants.servers directly, so
 * that list must change only together with an adapter notification. Auto entries show a fixed
 * string; other entries show the country name localized by the "lang" preference.
 */
package com.caltevik.techloop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.flags.CountryUtils
import com.caltevik.techloop.R
import com.caltevik.techloop.custom.Constants
import com.caltevik.techloop.custom.ContextViewHolder
import com.caltevik.techloop.models.Location
import de.blinkt.openvpn.OpenVPNApplication
import java.util.Random

class LocationsAdapter(private val onSelectLocation: (Location) -> Unit) :
    RecyclerView.Adapter<LocationsAdapter.ViewHolder>() {

    /**
     * nextInt(size - 1) yields 0..size-2 and the +1 shifts it to 1..size-1, so with five servers
     * the pick is one of indices 1 to 4. At least two servers are needed, because nextInt(0)
     * throws.
     */
    fun getRandomLocation(): Location {
        // Picks a random server, never the first entry.
        return Constants.servers[Random().nextInt(Constants.servers.size - 1) + 1]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_location_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = Constants.servers[position]
        holder.ivFlag.setImageDrawable(location.getFlagDrawable(holder.context))
        // Auto entries have no single country, so they use a fixed string instead of a
        // country-name lookup.
        holder.tvTitle.text =
            if (location.isAuto)
                holder.getString(R.string.auto)
            else
                CountryUtils.getLocalizedNameFromCountryCode(
                    OpenVPNApplication.prefs.getString("lang", "default"),
                    location.countryCode
                )
    }

    override fun getItemCount() = Constants.servers.size

    inner class ViewHolder(itemView: View) : ContextViewHolder(itemView) {
        val ivFlag: AppCompatImageView = itemView.findViewById(R.id.flag)
        val tvTitle: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setOnClickListener {
                // The position is read at click time, so the callback gets the entry currently
                // shown in this row.
                onSelectLocation(Constants.servers[bindingAdapterPosition])
            }
        }
    }
}
