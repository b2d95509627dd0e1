/*
 * Lists the groups that one fixture belongs to, loaded with GroupDbUtils.getGroupsOfFixture for
 * the address passed in the arguments. Tapping a group opens a control dialog chosen by
 * GroupObjectUtils.getGroupCtrlType: 2 opens the RGB dialog, 1 the colour temperature dialog, 3
 * the motorized dialog, and any other value the single control dialog. Each dialog is tagged in
 * childFragmentManager with its class name, so an open one can be found again.
 */
package com.zentetec.light.strut.fragment.fixtureSetting.groups

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.adapter.GroupsAdapter
import com.zentetec.light.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.light.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog

import kotlinx.android.synthetic.main.fragment_fixture_groups.*

internal const val ARG_FIXTURE_ADDRESS = "fixture_address"


/**
 * 对应单个灯都所有的 Groups
 */
class FixtureGroupsFragment : BaseFragment() {


    /**
     * Stays -1 when no address argument was given, and -1 is then passed to getGroupsOfFixture.
     */
    private var address: Int = -1
    /**
     * The adapter holds this same list, so changing it and calling notifyDataSetChanged updates
     * the rows.
     */
    private val mList: MutableList<GroupObject> = mutableListOf()
    private var mAdapter: GroupsAdapter? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param address Address.
         * @return A new instance of fragment FixtureGroupsFragment.
         */
        @JvmStatic
        fun newInstance(address: Int?) =
            FixtureGroupsFragment().apply {
                arguments = Bundle().apply {
                    // A null address leaves the bundle without the key, so onCreate falls back to
                    // -1.
                    address?.let {
                        putInt(ARG_FIXTURE_ADDRESS, it)
                    }
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fixture_groups
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The current value, -1, is the default when the key is missing.
            address = it.getInt(ARG_FIXTURE_ADDRESS, address)
        }
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.group_members), true)
        recycler_view_fixture_groups.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = GroupsAdapter(mList)
        recycler_view_fixture_groups.adapter = mAdapter

        // item is the tapped GroupObject, and its addr is passed to the dialog that opens.
        mAdapter?.setOnItemClickListener { it, item, position ->
            when (GroupObjectUtils.getGroupCtrlType(item)) {
                2 -> {//rgb control
                    // Any dialog already shown under this tag is dismissed, then a new one is
                    // always shown, so a tap replaces an open RGB dialog.
                    var rgbGroupDialog =
                        childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name) as RGBGroupBaseDialog?
                    rgbGroupDialog?.apply {
                        dismissAllowingStateLoss()
                    }
                    // The second argument is passed as false, as for every dialog in this
                    // listener.
                    rgbGroupDialog = RGBGroupBaseDialog.newInstance(item.addr, false)
                    rgbGroupDialog.show(
                        childFragmentManager,
                        RGBGroupBaseDialog::class.java.name
                    )
                }
                // The ?: branch runs only when no dialog with this tag exists. When one is found,
                // apply returns it non-null, so it is dismissed and no new one is shown. For
                // example, a tap while this dialog is open just closes it.
                1 -> {//colorTemp control
                    var groupDialog =
                        childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name) as GroupColorTempControlDialog?
                    groupDialog?.apply {
                        dismissAllowingStateLoss()
                    }?:kotlin.run {
                        groupDialog = GroupColorTempControlDialog.newInstance(item.addr,false)
                        groupDialog?.show(
                            childFragmentManager,
                            GroupColorTempControlDialog::class.java.name
                        )
                    }

                }
                // Same as the RGB branch: any existing motorized dialog is dismissed and a new one
                // is always shown.
                3 -> {
                    var groupDialog =
                        childFragmentManager.findFragmentByTag(GroupMotorizedDialog::class.java.name) as GroupMotorizedDialog?
                    groupDialog?.apply {
                        dismissAllowingStateLoss()
                    }
                    groupDialog = GroupMotorizedDialog.newInstance(item.addr,false)
                    groupDialog?.show(
                        childFragmentManager,
                        GroupMotorizedDialog::class.java.name
                    )
                }
                else -> {//单色温 control
                    // Like the colour temperature branch, a found dialog is only dismissed, and a
                    // new one is shown only when none exists.
                    var groupDialog =
                        childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name) as GroupControlDialog?
                    groupDialog?.apply {
                        dismissAllowingStateLoss()
                    }?:kotlin.run {
                        groupDialog = GroupControlDialog.newInstance(item.addr,false)
                        groupDialog?.show(
                            childFragmentManager,
                            GroupControlDialog::class.java.name
                        )
                    }

                }
            }
        }
        // The list is cleared before refilling, so re-running initViews after the view is
        // recreated does not duplicate groups.
        mList.clear()
        mList.addAll(GroupDbUtils.getGroupsOfFixture(address))
        // The adapter already exists with the empty list, so it must be told that the data was
        // filled.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is dropped with its view; initViews builds a new one over the same list.
        mAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the list on destroy leaves no groups held after the fragment ends.
        mList.clear()
    }

    override fun lazyFetchData() {
    }

}
