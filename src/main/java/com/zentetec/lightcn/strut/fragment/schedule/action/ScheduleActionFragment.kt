/*
 * Lists the automations of the type passed in the arguments, lets the user pick one, and hands the
 * picked address back to the target fragment before going back. Arguments are read in onCreate and
 * the adapter is built over the shared list in initViews. Each onResume reloads the list from
 * AutoDbUtils and preselects the row whose addr matches the passed address. onStop empties the
 * list again. When no automation exists, a dialog offers to open AutomationActivity to create one.
 */
package com.zentetec.lightcn.strut.fragment.schedule.action

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentetec.lightcn.common.AutomationConstants
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.SingleSelectAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.utils.ArrayBgUtils
import kotlinx.android.synthetic.main.fragment_schedule_action.*

class ScheduleActionFragment : BaseFragment() {

    private var mAdapter: SingleSelectAdapter<AutomationObject>? = null
    // Address to preselect; -1 means none, and setData only matches values above 0, so 0 never
    // preselects either.
    private var mActionAddress = -1
    // Backing list shared with the adapter; it is refilled on every resume and cleared on stop.
    private val mList = mutableListOf<AutomationObject>()

    // Fallback backgrounds, cycled by row position for automations without a saved background.
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    // Stays -1 when the arguments carry no type, and is passed as is to AutoDbUtils.getAutos.
    @AutomationConstants.AutoType private var mActionType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt with the current value as default keeps -1 when newInstance got a null
            // address.
            mActionAddress = it.getInt(ARG_ACTION_ADDRESS_FOR_SCHEDULE, mActionAddress)
            // The suppression is needed because the plain Int from the Bundle is assigned to an
            // annotated field.
            @Suppress("WrongConstant")
            mActionType = it.getInt(ARG_AUTO_TYPE, mActionType)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_schedule_action

    // Nothing is loaded lazily; the list is loaded in onResume instead.
    override fun lazyFetchData() {}

    override fun initViews() {
        setToolbarTitle(getString(R.string.automation), true)

        recyclerview_actions.layoutManager = LinearLayoutManager(context)
        mAdapter = object : SingleSelectAdapter<AutomationObject>(mList) {
            override fun onBindSingleViewHolder(vh: SingleSelectHolder, t: AutomationObject) {
                vh.rbtItem.text = t.name
                // A saved background name for this automation address takes precedence over the
                // fallback cycle.
                val resInfo = PrefUtils.readAutoBgName(t.addr)
                if (resInfo.isNullOrEmpty()) {
                    //没有背景
                    val bgRes = mArrayBgs[vh.adapterPosition % mArrayBgs.size]
                    vh.itemView.setBackgroundResource(bgRes)
                } else {
                    // Resolves the saved name to a drawable id in the app package; an unknown name
                    // yields 0, which clears the background.
                    val identifier = vh.itemView.context.resources
                            .getIdentifier(resInfo, "drawable", vh.itemView.context.packageName)
                    vh.itemView.setBackgroundResource(identifier)
                }
            }
        }
        recyclerview_actions.adapter = mAdapter

        btn_actions_finish.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                context?.let {
                    // With nothing to choose from, the screen just closes without sending a
                    // result.
                    if (mList.isEmpty()) {
                        activity?.onBackPressed()
                        return
                    }
                    // A null adapter gives -1, which the range check below rejects with a toast.
                    val index = mAdapter?.currentSelectedIndex ?: -1
                    if (index < 0 || index >= mList.size) {
                        toastMsg(getString(R.string.please_select_an_automation))
                        return
                    }
                    // The result is delivered by calling the target's onActivityResult directly,
                    // with the request code it was registered under; without a target nothing is
                    // sent.
                    targetFragment?.let { fragment ->
                        val requestCode = targetRequestCode
                        //创建传递选中的int
                        val intent = Intent()
                        val addr = mList[index].addr
                        intent.putExtra(ARG_ACTION_ADDRESS_FOR_SCHEDULE, addr)
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK, intent)
                    }
                    // The screen closes whether or not a target received the result.
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes automations created in AutomationActivity appear on
        // return.
        setData()
    }

    private fun setData() {
        mList.clear()
        mList.addAll(AutoDbUtils.getAutos(mActionType))

        for (i in mList.indices) {
            // Only the first matching address is selected; the loop stops there.
            if (mActionAddress > 0 && mList[i].addr == mActionAddress) {
                mAdapter?.selectIndex(i)
                break
            }
        }

        // Notifying after the selection redraws both the rows and the selected state.
        mAdapter?.notifyDataSetChanged()

        // While the list stays empty this dialog shows again on each resume; the positive button
        // opens AutomationActivity, the negative one just cancels.
        if (mList.isEmpty()) {
            showMsgDialog(getString(R.string.com_zentetec), getString(R.string.no_automation_for_schedule_action), DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                //去新建 Automation
                startActivity(Intent(context, AutomationActivity::class.java))
            }, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
        }
    }

    override fun onStop() {
        super.onStop()
        // The list is refilled by setData on the next onResume.
        mList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter = null
    }

    companion object {
        /**
         * Key for the automation type argument; the address key is the file-level
         * ARG_ACTION_ADDRESS_FOR_SCHEDULE.
         */
        const val ARG_AUTO_TYPE = "ARG_AUTO_TYPE"

        @JvmStatic
        fun newInstance(address: Int?, @AutomationConstants.AutoType type: Int?): ScheduleActionFragment {
            // Null values are left out of the Bundle so onCreate keeps its -1 defaults.
            val bundle = Bundle().apply {
                address?.let { putInt(ARG_ACTION_ADDRESS_FOR_SCHEDULE, it) }
                type?.let { putInt(ARG_AUTO_TYPE, it) }
            }
            return ScheduleActionFragment().apply {
                arguments = bundle
            }
        }
    }
}
