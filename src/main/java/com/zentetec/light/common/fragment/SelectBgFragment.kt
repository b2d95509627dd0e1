package com.zentetec.light.common.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.R
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.strut.utils.ArrayBgUtils

/**
 * Bundle key of the background shown as selected when the list opens.
 */
private const val ARG_BG_RES_NAME = "bg_res_name"

/**
 * Result extra the callers read in onActivityResult: the entry name of the picked drawable, which
 * they store as bgName and turn back into a drawable with getIdentifier.
 */
private const val EXTRA_BG_RES_NAME = "bg_res_name"

/**
 * Lists the row backgrounds of ArrayBgUtils. Tapping one ends the host activity with RESULT_OK and
 * the background's name.
 */
class SelectBgFragment : BaseFragment() {

    private var mBgResName: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_select_bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBgResName = arguments?.getString(ARG_BG_RES_NAME)
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.select_background), true)
        val recyclerView = findView<RecyclerView>(R.id.recycler_view_select_bg)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = BgAdapter(ArrayBgUtils.mArrayBgs.toList())
        adapter.setOnItemClickListener { _, resId, _ ->
            activity?.run {
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_BG_RES_NAME, resources.getResourceEntryName(resId)))
                finish()
            }
        }
        recyclerView.adapter = adapter
    }

    override fun lazyFetchData() {
    }

    inner class BgAdapter(list: List<Int>) : CustomBaseAdapter<Int, BgAdapter.BgHolder>(R.layout.adapter_item_select_bg, list) {

        override fun onCreateCustomViewHolder(view: View): BgHolder = BgHolder(view)

        override fun onBindCustomViewHolder(holder: BgHolder, resId: Int) {
            holder.itemView.setBackgroundResource(resId)
            holder.ivChecked.visibility =
                if (resources.getResourceEntryName(resId) == mBgResName) View.VISIBLE else View.GONE
        }

        inner class BgHolder(itemView: View) : CustomBaseAdapter<Int, BgHolder>.CustomBaseHolder(itemView) {
            val ivChecked: ImageView = itemView.findViewById(R.id.iv_select_bg_checked)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bgResName: String?): SelectBgFragment {
            return SelectBgFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_BG_RES_NAME, bgResName)
                }
            }
        }
    }
}
