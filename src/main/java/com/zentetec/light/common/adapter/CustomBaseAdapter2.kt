/*
 * Unlike CustomBaseAdapter, every row gets a click listener on each bind, even when no item
 * listener is set. The list is never copied, and getItemCount reads its size directly, so the list
 * must not be null.
 */
package com.zentetec.light.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Variant of CustomBaseAdapter for plain RecyclerView holders: rows come from one layout and a row
 * click is passed on with its item and position.
 */
abstract class CustomBaseAdapter2<T, VH : RecyclerView.ViewHolder>(
    private val layoutId: Int,
    protected val list: List<T>
) : RecyclerView.Adapter<VH>() {

    private var mOnItemClickListener: OnItemClickListener<T>? = null

    interface OnItemClickListener<T> {
        fun onItemClick(view: View?, t: T, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        mOnItemClickListener = listener
    }

    abstract fun onCreateCustomViewHolder(view: View): VH

    abstract fun onBindCustomViewHolder(vh: VH, t: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return onCreateCustomViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The position is read when the click happens, so a row that has moved reports its current
        // item. NO_POSITION, a row that is being removed, is ignored.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // With no listener set, the click is swallowed, but the row still counts as
                // clickable.
                mOnItemClickListener?.onItemClick(v, list[pos], pos)
            }
        }
        onBindCustomViewHolder(holder, list[position])
    }

    override fun getItemCount(): Int = list.size
}
