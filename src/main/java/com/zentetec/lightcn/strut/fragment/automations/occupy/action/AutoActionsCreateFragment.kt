/*
 * Shows the choice page opened when a new automation has no actions yet for one state: do nothing,
 * clone, or create. Before the choice is made, it resets the shared OccuAutoShadowMapUtils
 * selection. The map is cleared, then every fixture with type below 4 and every group is entered
 * as unchecked. The create path opens the edit page with addr -1 and empty JSON, and for that addr
 * the edit page neither clears nor reseeds the map, so it starts from these unchecked entries.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.action

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity

import io.realm.Realm

const val TAG_AUTO_ACTIONS_CREATE_FRAGMENT = "AutoActionsCreateFragment"
private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_STANDADDR = "StandAddr"
private const val KEY_ACTION_TYPE = "actionType"

class AutoActionsCreateFragment : BaseFragment() {

    /**
     * State label from newInstance. It selects the titles and is passed on to the clone and edit
     * pages.
     */
    private var mActionType: String? = null
    private var standaddr = -1
    private var fixtureJson = ""
    private var groupJson = ""

    private var mRealm: Realm? = null
    private var mAutomationActivity: AutomationActivity? = null

    companion object {
        @JvmStatic
        fun newInstance(actionType: String) =
                AutoActionsCreateFragment().apply {
                    arguments = Bundle().apply {
                        putString(KEY_ACTION_TYPE, actionType)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Using the current value as the default keeps null when the argument is missing; the
            // click handlers then do nothing.
            mActionType = it.getString(KEY_ACTION_TYPE, mActionType)
        }
        mRealm = Realm.getDefaultInstance()
        // Clearing must come before the two seed loops so that no selection or cached state from
        // an earlier page survives.
        OccuAutoShadowMapUtils.clear()
        initMapAllFixturesCheckFalse()
        initMapAllGroupsCheckFalse()
    }

    /*InitAll GroupsCheckFalse*/
    private fun initMapAllGroupsCheckFalse() {
        mRealm?.let {
            // copyFromRealm gives unmanaged copies; only each group's addr is used.
            val allGroup = it.copyFromRealm(it.where(GroupObject::class.java).findAll())
            if (allGroup != null) {
                for (groupObject in allGroup) {
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(groupObject.addr, false)
                }
            }
        }
    }

    /*init All  FixturesCheckFalse*/
    private fun initMapAllFixturesCheckFalse() {
        mRealm?.let {
            // Only fixtures with type below 4 are entered, the same filter the edit page uses for
            // its fixture list.
            val allFixture = it.where(FixtureObject::class.java).lessThan("type", 4).findAll()
            val allFixtureMItem = it.copyFromRealm(allFixture)
            if (allFixtureMItem != null) {
                for (fixture in allFixtureMItem) {
                    OccuAutoShadowMapUtils.modifyFixturesCheckMap(fixture.addr, false)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_auto_actions_create

    override fun initViews() {
        initToolbar()

        // Do nothing leaves through the activity's back handling without adding any actions.
        view!!.findViewById<LinearLayout>(R.id.ll_occu_do_nothing).setOnClickListener {
            mAutomationActivity?.onBackPressed()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_occu_clone_auto).setOnClickListener {
            mActionType?.let { it1 -> openClonePage(it1) }
        }

        view!!.findViewById<LinearLayout>(R.id.ll_create_auto).setOnClickListener {
            mActionType?.let { it1 -> openActionCreateAuto(it1) }
        }
    }

    /**
     * An unknown label keeps the generic automation title and the layout's own prompt text.
     */
    private fun initToolbar() {
        var title = getString(R.string.automation)
        mActionType?.let {
            when (it) {
                "Occupied Action" -> {
                    title = getString(R.string.occupied_action)
                    view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_occupied)
                }
                "Disabled Action" -> {
                    title = getString(R.string.disabled_action)
                    view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_disable)
                }
                "Un-Occupied Action" -> {
                    title = getString(R.string.vacancy_action)
                    view!!.findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_vacant)
                }
            }
        }

        setToolbarTitle(title, true)

    }

    /**
     * Pops the current back stack entry before opening the edit page with addr -1 and empty JSON
     * for both lists.
     */
    private fun openActionCreateAuto(actionType: String) {
        mAutomationActivity?.let {
            val fm = it.supportFragmentManager
            fm?.popBackStack()
        }
        mAutomationActivity?.openAutoActionEditPage(actionType, -1, "", "")
    }

    /**
     * Pops the current back stack entry before opening the clone page with addr -1.
     */
    private fun openClonePage(mActionType: String) {
        mAutomationActivity?.let {
            val fm = it.supportFragmentManager
            fm?.popBackStack()

        }
        mAutomationActivity?.openAutoClonePage(mActionType, -1)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    /**
     * Closes the Realm opened in onCreate before the superclass teardown.
     */
    override fun onDestroy() {
        mRealm?.close()
        mRealm = null
        super.onDestroy()
    }

    override fun lazyFetchData() {

    }


}
