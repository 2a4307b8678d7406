/*
 * Binds a list of items to rows inflated from one layout, handing each holder and item to
 * itemContentBindFun. That function runs with the adapter as receiver, so it can read
 * selectedItemId. submitList swaps the whole list and redraws every row, and DividerItemDecoration
 * replaces the platform divider with a drawable resource.
 */
package com.galnotra.sdk.base.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are one layout, bound by [itemContentBindFun]; [selectedItemId] marks
 * the row the binder highlights.
 */
class SimpleRecyclerListAdapter<T>(
    @LayoutRes private val itemsViewLayoutRes: Int,
    itemsList: List<T>,
    private val itemContentBindFun: SimpleRecyclerListAdapter<T>.(RecyclerView.ViewHolder, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no selection, and the adapter does not redraw by itself when this changes.
     */
    var selectedItemId: Long = -1L
    private var items: List<T> = itemsList

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemsViewLayoutRes, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemContentBindFun(holder, items[position])
    }

    override fun getItemCount(): Int = items.size
}

/**
 * A divider between rows drawn with [drawableRes].
 */
class DividerItemDecoration(context: Context, orientation: Int, @DrawableRes drawableRes: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, orientation) {
    init {
        // A drawable that fails to resolve leaves the parent's default divider in place.
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawable(it) }
    }
}
