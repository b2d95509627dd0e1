/*
 * Lists the groups that one fixture belongs to and opens a control dialog for a tapped group. The
 * fixture address arrives through the arguments bundle built by newInstance and is read in
 * onCreate. initViews then attaches a GroupsAdapter backed by mList, fills the list from
 * GroupDbUtils, and chooses a dialog from the group's control type.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting.groups

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.adapter.GroupsAdapter
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import kotlinx.android.synthetic.main.fragment_fixture_groups.*

private const val ARG_FIXTURE_ADDRESS = "fixture_address"

class FixtureGroupsFragment : BaseFragment() {
    private var mAdapter: GroupsAdapter? = null

    /**
     * Stays -1 when no address was put into the arguments.
     */
    private var address: Int = -1

    private val mList: MutableList<GroupObject> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_fixture_groups
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns the current value, -1, as the default when the key is absent.
            address = it.getInt(ARG_FIXTURE_ADDRESS, address)
        }
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.group_members), true)
        recycler_view_fixture_groups.layoutManager =
            LinearLayoutManager(requireContext())
        // The adapter is handed mList itself, so the clear and addAll below show up once
        // notifyDataSetChanged is called.
        mAdapter = GroupsAdapter(mList)
        recycler_view_fixture_groups.adapter = mAdapter

        mAdapter?.setOnItemClickListener { _, groupObject, _ ->
            //等于1 进入颜色温度灯控制界面 等于2 进入RGB灯控制界面 等于3 进入窗帘控制控制界面 其他 进入普通灯单灯单开
            when (GroupObjectUtils.getGroupCtrlType(groupObject)) {
                1 -> {
                    (childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name) as GroupColorTempControlDialog?)
                        ?.dismissAllowingStateLoss() ?: GroupColorTempControlDialog.newInstance(
                        groupObject.addr,
                        false
                    ).show(
                        childFragmentManager,
                        GroupColorTempControlDialog::class.java.name
                    )
                }

                // Any RGB dialog already under this tag is dismissed before a new one is shown, so
                // at most one stays attached under the tag.
                2 -> {
                    (childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name) as RGBGroupBaseDialog?)?.dismissAllowingStateLoss()
                    RGBGroupBaseDialog.newInstance(groupObject.addr, false)
                        .show(childFragmentManager, RGBGroupBaseDialog::class.java.name)
                }

                // Same pattern as the RGB case: drop any existing motorized dialog, then show a
                // fresh one for this group address.
                3 -> {
                    (childFragmentManager.findFragmentByTag(GroupMotorizedDialog::class.java.name) as GroupMotorizedDialog?)?.dismissAllowingStateLoss()
                    GroupMotorizedDialog.newInstance(groupObject.addr, false)
                        .show(childFragmentManager, GroupMotorizedDialog::class.java.name)
                }

                else -> {
                    (childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name) as GroupControlDialog?)
                        ?.dismissAllowingStateLoss() ?: GroupControlDialog.newInstance(
                        groupObject.addr,
                        false
                    ).show(
                        childFragmentManager,
                        GroupControlDialog::class.java.name
                    )
                }
            }
        }

        // Clearing before reloading keeps entries from doubling when the view is recreated, since
        // mList outlives the view until onDestroy.
        mList.clear()
        mList.addAll(GroupDbUtils.getGroupsOfFixture(address))
        mAdapter?.notifyDataSetChanged()
    }

    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released with the view while mList is kept; initViews builds a new
        // adapter over the same list.
        mAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mList.clear()
    }

    companion object {
        @JvmStatic
        fun newInstance(address: Int?) = FixtureGroupsFragment().apply {
            arguments = Bundle().apply {
                // With a null address the key is left out, so onCreate keeps address at -1.
                if (address != null) {
                    putInt(ARG_FIXTURE_ADDRESS, address)
                }
            }
        }
    }
}
