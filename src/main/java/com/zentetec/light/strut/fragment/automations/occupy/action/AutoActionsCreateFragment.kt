/*
 * Shows a chooser for one action type, where the user can do nothing, clone an existing
 * automation, or create a new action. On creation it reads the action type argument and opens the
 * default Realm. It then clears OccuAutoShadowMapUtils and marks every group, and every fixture
 * whose type is below 4, as unchecked. The clone and create choices pop the back stack before
 * asking the host AutomationActivity to open the next page. The Realm lives from onCreate to
 * onDestroy, and the activity reference from onAttach to onDetach.
 */
package com.zentetec.light.strut.fragment.automations.occupy.action

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity

import io.realm.Realm

private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_STANDADDR = "StandAddr"

/**
 * AutoActionsCreateFragment 中 ActionType 参数键
 */
private const val KEY_ACTION_TYPE = "actionType"
const val TAG_AUTO_ACTIONS_CREATE_FRAGMENT = "AutoActionsCreateFragment"


class AutoActionsCreateFragment : BaseFragment() {
    /**
     * initToolbar matches this against three exact strings; any other value, or null, gets the
     * generic automation title.
     */
    private var mActionType: String? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var standaddr: Int = -1
    private var fixtureJson: String = ""
    private var groupJson: String = ""
    /**
     * Opened in onCreate and closed in onDestroy; the map-seeding helpers do nothing while it is
     * null.
     */
    private var mRealm: Realm? = null


    companion object {
        @JvmStatic
        fun newInstance(actionType: String) = AutoActionsCreateFragment().apply {
            val bundle = Bundle().apply {
                // The literal "actionType" equals KEY_ACTION_TYPE, and onCreate reads the same
                // key.
                putString("actionType", actionType)
            }
            arguments = bundle
        }
    }

    override fun lazyFetchData() {
        //Leave blank
    }

    override fun getLayoutId(): Int = R.layout.fragment_auto_actions_create

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default is the current field value, which is null, so a missing key leaves
            // mActionType null. The clone and create clicks then do nothing.
            mActionType = it.getString("actionType", mActionType)
        }
        mRealm = Realm.getDefaultInstance()
        // Clearing first means the check maps hold only the entries seeded below, with no
        // leftovers from an earlier pass.
        OccuAutoShadowMapUtils.clear()
        // Must run after the Realm is opened, because both seeding helpers read through mRealm.
        initMapAllFixturesCheckFalse()
        initMapAllGroupsCheckFalse()
    }

    override fun initViews() {
        initToolbar()

        // The do-nothing choice just goes back through the host activity, without touching the
        // check maps.
        view!!.findViewById<LinearLayout>(R.id.ll_occu_do_nothing).setOnClickListener {
            mAutomationActivity?.onBackPressed()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_occu_clone_auto).setOnClickListener {
            mActionType?.let { openClonePage(it) }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_create_auto).setOnClickListener {
            mActionType?.let { openActionCreateAuto(it) }
        }
    }

    private fun initMapAllGroupsCheckFalse() {
        mRealm?.let {
            // copyFromRealm returns unmanaged copies, so the loop reads plain objects rather than
            // live Realm results.
            val copyList = it.copyFromRealm(it.where(GroupObject::class.java).findAll())
            copyList?.let {
                for (i in 0 until copyList.size) {
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(copyList[i].addr, false)
                }
            }
        }
    }

    private fun initMapAllFixturesCheckFalse() {
        mRealm?.let {
            // Only fixtures with type below 4 are seeded; for example, type 3 is included and type
            // 4 is skipped.
            val copyList = it.copyFromRealm(it.where(FixtureObject::class.java).lessThan("type" , 4).findAll())
            copyList?.let {
                for (i in 0 until copyList.size) {
                    OccuAutoShadowMapUtils.modifyFixturesCheckMap(copyList[i].addr, false)
                }
            }
        }
    }

    private fun initToolbar() {
        val actionTitle: String?
        when (mActionType) {
            "Occupied Action" -> {
                actionTitle = getString(R.string.occupied_action)
                view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_occupied)
            }
            "Un-Occupied Action" -> {
                actionTitle = getString(R.string.vacancy_action)
                view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_vacant)
            }
            "Disabled Action" -> {
                actionTitle = getString(R.string.disabled_action)
                view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_disable)
            }
            else -> actionTitle = getString(R.string.automation)
        }
        setToolbarTitle(actionTitle, true)
    }

    private fun openActionCreateAuto(actionType: String) {
        // The top back-stack entry is popped before the edit page is opened with -1 and two empty
        // strings.
        mAutomationActivity?.supportFragmentManager?.popBackStack()
        mAutomationActivity?.openAutoActionEditPage(actionType, -1, "", "")
    }

    private fun openClonePage(mActionType: String) {
        mAutomationActivity?.supportFragmentManager?.popBackStack()
        // Like openActionCreateAuto, this pops first and then passes -1 to the clone page.
        mAutomationActivity?.openAutoClonePage(mActionType, -1)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AutomationActivity host is stored; with any other host all navigation here is a
        // no-op.
        if (context is AutomationActivity) mAutomationActivity = context
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun onDestroy() {
        // The Realm is closed before super.onDestroy, and the field is nulled so any later use is
        // skipped by the safe calls.
        mRealm?.close()
        mRealm = null
        super.onDestroy()
    }


}
