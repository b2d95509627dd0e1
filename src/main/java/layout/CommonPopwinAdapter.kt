/*
 * Adapter for a popup list of names, where each row is a text label with a checkbox. Rows are
 * bound as checked when their name equals currentCheckName. Attached holders are kept in
 * mListHolder, so checking one row unchecks the other rows on screen.
 */
package layout

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.zentetec.light.common.R
import com.zentetec.light.common.adapter.CustomBaseAdapter

import java.util.ArrayList

class CommonPopwinAdapter(list: List<String>) :
    CustomBaseAdapter<String, CommonPopwinAdapter.PopWinHolder>(R.layout.adapter_end_point_item, list) {

    /**
     * Holds only holders that are attached to the window; detached ones are removed, so rows off
     * screen are never touched.
     */
    private var mListHolder: MutableList<PopWinHolder> = ArrayList()
    private var currentCheckName: String? = null

    override fun onViewAttachedToWindow(holder: PopWinHolder) {
        super.onViewAttachedToWindow(holder)
        mListHolder.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: PopWinHolder) {
        super.onViewDetachedFromWindow(holder)
        mListHolder.remove(holder)
    }

    override fun onCreateCustomViewHolder(view: View): PopWinHolder {
        return PopWinHolder(view)
    }

    override fun onBindCustomViewHolder(vh: PopWinHolder, name: String) {
        vh.cbxType.isChecked = currentCheckName == name
        vh.typeName.text = name
    }

    private fun setUncheckOther(holder: PopWinHolder) {
        for (otherHolder in mListHolder) {
            if (holder != otherHolder) {
                otherHolder.cbxType.isChecked = false
            }
        }
    }

    fun setItemNameCheck(name: String?) {
        // Only stores the name; rows show the change the next time they are bound.
        this.currentCheckName = name
    }

    inner class PopWinHolder internal constructor(itemView: View) : CustomBaseAdapter<String, PopWinHolder>.CustomBaseHolder(itemView) {
        val typeName: TextView = itemView.findViewById(R.id.tv_endpoint_type)
        val cbxType: CheckBox = itemView.findViewById(R.id.cbx_endpoint_type)

        init {
            // The checkbox ignores direct taps, so its state changes only from code, such as
            // binding.
            cbxType.isClickable = false
            // Fires when binding checks a matching row, and clears the checkbox of every other
            // attached row.
            cbxType.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    setUncheckOther(this)
                }
            }
        }
    }
}
