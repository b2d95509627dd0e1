/*
 * Shows a single-choice list of stored automations of one type, so the user can pick one as a
 * schedule's action, and returns the chosen address to the target fragment. The address and type
 * arrive as arguments, read in onCreate. Each onResume reloads the list from the local database
 * and preselects the row matching the address. When no automation exists, it offers a dialog that
 * opens the automation screen. The finish button checks the selection, delivers it through
 * onActivityResult with RESULT_OK and goes back. onStop empties the list, so the rows are only
 * filled between onResume and onStop.
 */
package com.zentetec.light.strut.fragment.schedule.action

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.SingleSelectAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.utils.ArrayBgUtils

const val ARG_ACTION_ADDRESS_FOR_SCHEDULE = "action_address_for_schedule"

const val TAG_SCHEDULE_ACTION_FRAGMENT = "ScheduleActionFragment"

class ScheduleActionFragment : BaseFragment() {
    /**
     * A value of -1 means no address or type was given, and setData treats any address at or below
     * 0 as no preselection.
     */
    private var mActionAddress = -1
    private var mActionType = -1

    companion object {
        /**
         * show schedule action list
         *
         * @param address [ARG_ACTION_ADDRESS_FOR_SCHEDULE] default -1
         * @param type    [ARG_AUTO_TYPE] default -1
         *
         * @return A new instance of fragment ScheduleActionFragment.
         */
        @JvmStatic
        fun newInstance(
            address: Int?,
            @AutomationConstants.AutoType type: Int?,
        ): ScheduleActionFragment {
            return ScheduleActionFragment().apply {
                arguments = Bundle().apply {
                    // A null argument leaves its key out of the bundle, so onCreate keeps the -1
                    // default.
                    address?.let { putInt(ARG_ACTION_ADDRESS_FOR_SCHEDULE, it) }
                    type?.let { putInt(ARG_AUTO_TYPE, it) }
                }
            }
        }

        const val ARG_AUTO_TYPE = "ARG_AUTO_TYPE"
    }

    /**
     * setData clears and refills this list in place rather than reassigning it, and the finish
     * button reads the chosen row from it by position.
     */
    private var mList = mutableListOf<AutomationObject>()
    private var mAdapter: SingleSelectAdapter<AutomationObject>? = null
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mActionAddress = it.getInt(ARG_ACTION_ADDRESS_FOR_SCHEDULE, mActionAddress)
            mActionType = it.getInt(ARG_AUTO_TYPE, mActionType)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_action
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.automation), true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_actions).layoutManager = LinearLayoutManager(context)
        mAdapter = object : SingleSelectAdapter<AutomationObject>(mList) {
            override fun onBindSingleViewHolder(
                viewHolder: SingleSelectAdapter<AutomationObject>.SingleSelectHolder,
                model: AutomationObject,
            ) {
                viewHolder.rbtItem.text = model.name
                // The background name is read per item by its address, so when one is stored the
                // row gets that drawable. Otherwise rows cycle through mArrayBgs by
                // position, e.g. position 5 with 4 backgrounds uses index 1.
                PrefUtils.readAutoBgName(model.addr).apply {
                    if (isNullOrEmpty()) {
                        viewHolder.itemView.setBackgroundResource(
                            mArrayBgs[viewHolder.adapterPosition % mArrayBgs.size]
                        )
                    } else {
                        viewHolder.itemView.setBackgroundResource(
                            viewHolder.itemView.context.resources.getIdentifier(
                                this,
                                "drawable",
                                viewHolder.itemView.context.packageName
                            )
                        )
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_actions).adapter = mAdapter
        requireView().findViewById<Button>(R.id.btn_actions_finish).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                context?.let {
                    // With nothing to choose, the button just goes back without sending a result.
                    if (mList.isEmpty()) {
                        activity?.onBackPressed()
                        return
                    }
                    // A missing adapter yields -1, which the range check treats like no selection.
                    val position = mAdapter?.getCurrentSelectedIndex() ?: -1
                    if (position < 0 || position >= (mList.size)) {
                        toastMsg(getString(R.string.please_select_an_automation))
                        return
                    }
                    // Without a target fragment nothing is delivered, but the screen still goes
                    // back.
                    targetFragment?.let {
                        val intent = Intent()
                        intent.putExtra(ARG_ACTION_ADDRESS_FOR_SCHEDULE, mList[position].addr)
                        it.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                    }
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setData()
    }

    private fun setData() {
        mList.clear()
        // Entries whose addr equals 0xff are dropped before display.
        mList.addAll(
            AutoDbUtils.getAutos(mActionType).asSequence().filter { it.addr != 0xff }.toList()
        )
        // Stops at the first automation whose address equals mActionAddress and selects it, e.g.
        // with address 3 and rows addressed 5, 3, 7, index 1 is selected. An address of 0 or less
        // skips the search, and no match leaves the selection as the adapter already holds it.
        for ((index, auto) in mList.withIndex()) {
            if (mActionAddress <= 0) {
                break
            } else if (auto.addr == mActionAddress) {
                mAdapter?.selectIndex(index)
                break
            } else {
                continue
            }
        }
        mAdapter?.notifyDataSetChanged()
        // The dialog's positive choice opens AutomationActivity, and the negative one only closes
        // the dialog. Since setData runs on every resume, the dialog can appear again when the
        // user comes back with still no automation.
        if (mList.isEmpty()) {
            showMsgDialog(getString(R.string.com_wac_strut),
                getString(R.string.no_automation_for_schedule_action),
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    startActivity(
                        Intent(
                            context,
                            AutomationActivity::class.java
                        )
                    )
                },
                { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                })
        }
    }

    override fun lazyFetchData() {

    }

    override fun onStop() {
        super.onStop()
        // Emptying the list here means the next onResume rebuilds it from the database.
        mList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter = null
    }
}
