package com.caltevik.techloop.custom

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that reaches resources through the context of its item view.
 */
abstract class ContextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * An item view keeps its context, so it is read once when the holder is built.
     */
    val context: Context = itemView.context

    fun getString(@StringRes id: Int): String = context.getString(id)
}
