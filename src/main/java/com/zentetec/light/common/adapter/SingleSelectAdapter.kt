/*
 * Selection lives only in mSelectedIndex. A tap or selectIndex sets it and rebinds every row, and
 * each bind checks just the row whose position matches it. No listener is told of a tap; callers
 * read getCurrentSelectedIndex instead.
 */
package com.zentetec.light.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.R

/**
 * List of radio rows of which at most one is checked; getCurrentSelectedIndex gives the checked
 * row, or -1 before any is picked.
 */
abstract class SingleSelectAdapter<T>(protected val list: List<T>) :
    RecyclerView.Adapter<SingleSelectAdapter<T>.SingleSelectHolder>() {

    private var mSelectedIndex = -1

    fun getCurrentSelectedIndex(): Int = mSelectedIndex

    /**
     * Checks the row at [index] (-1 checks none).
     */
    fun selectIndex(index: Int) {
        // The index is not range-checked; an index past the end leaves every row unchecked.
        mSelectedIndex = index
        notifyDataSetChanged()
    }

    abstract fun onBindSingleViewHolder(viewHolder: SingleSelectHolder, model: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSelectHolder {
        return SingleSelectHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_single_select, parent, false))
    }

    override fun onBindViewHolder(holder: SingleSelectHolder, position: Int) {
        // The checked state is recomputed on every bind, so a recycled holder never keeps an old
        // check.
        holder.rbtItem.isChecked = position == mSelectedIndex
        onBindSingleViewHolder(holder, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class SingleSelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbtItem: RadioButton = itemView.findViewById(R.id.rbt_single_select_item)

        /**
         * Both the row and its radio button select the row. For example, with row 2 checked,
         * tapping row 5 sets the index to 5, and the rebind unchecks row 2 and checks row 5.
         */
        init {
            val select = { _: View ->
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mSelectedIndex = pos
                    notifyDataSetChanged()
                }
            }
            itemView.setOnClickListener(select)
            rbtItem.setOnClickListener(select)
        }
    }
}
