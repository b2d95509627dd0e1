package com.zentetec.light.common.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter where one row at a time is selected: tapping a row selects it, and the selected and
 * unselected rows get the backgrounds given to setStateDrawables.
 */
abstract class SingleSelectAdapter2<T, VH : RecyclerView.ViewHolder>(
    private val layoutId: Int,
    protected val list: List<T>
) : RecyclerView.Adapter<VH>() {

    private var mSelectedIndex = -1
    private var mSelectedDrawable: Drawable? = null
    private var mUnselectedDrawable: Drawable? = null
    private var mOnItemSelectedListener: OnItemSelectedListener<T>? = null

    interface OnItemSelectedListener<T> {
        fun onItemSelected(view: View?, t: T, position: Int)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>?) {
        mOnItemSelectedListener = listener
    }

    fun setStateDrawables(selected: Drawable?, unselected: Drawable?) {
        mSelectedDrawable = selected
        mUnselectedDrawable = unselected
        notifyDataSetChanged()
    }

    /**
     * Selects the row at [position] (-1 selects none) without telling the listener.
     */
    fun selectItem(position: Int) {
        mSelectedIndex = position
        notifyDataSetChanged()
    }

    abstract fun onCreateCustomViewHolder(view: View): VH

    abstract fun onBindCustomViewHolder(vh: VH, t: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return onCreateCustomViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Each row gets its own copy so that one drawable's state is not shared between rows.
        val drawable = if (position == mSelectedIndex) mSelectedDrawable else mUnselectedDrawable
        holder.itemView.background = drawable?.constantState?.newDrawable()
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                mSelectedIndex = pos
                notifyDataSetChanged()
                mOnItemSelectedListener?.onItemSelected(v, list[pos], pos)
            }
        }
        onBindCustomViewHolder(holder, list[position])
    }

    override fun getItemCount(): Int = list.size
}
