/*
 * Shows the user's favourite fixtures, groups and automations in a swipe-to-refresh list, read
 * from the default Realm, and opens the matching control dialog when a row is tapped. The Realm
 * instance is opened in onCreate with a change listener, so every commit rebuilds mList through
 * getDataFromDB. The adapter is handed that same mList, so it always displays the latest rebuild.
 * Automation runs and fixture deletes go through the presenter, which reports back through the
 * HomeFavoriteContract.View callbacks; those callbacks close the loading indicator. The presenter
 * is attached in initViews and detached in onDestroyView, and the Realm and presenter are released
 * in onDestroy.
 */
package com.zentetec.light.strut.fragment.home.favorite

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.light.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.light.strut.fragment.control.motorizedControl.FixtureMotorizedDialog
import com.zentetec.light.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.light.strut.fragment.control.rgbControl.fixture.RGBBaseControlDialog
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.light.strut.fragment.home.automations.dialog.HomeAutoSwithDialog
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.realm.Realm
import io.realm.RealmChangeListener

/**
 * Acts as its own refresh listener and as the presenter's view, so the presenter's results arrive
 * in the override methods further down.
 */
class HomeFavoriteFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    HomeFavoriteContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite
    }

    /**
     * Mixed list shared by reference with FavoriteAdapter; after each rebuild it holds favourite
     * fixtures first, then groups, then automations.
     */
    private val mList: MutableList<Any> = ArrayList()
    private var mAdapter: FavoriteAdapter? = null

    private var mRealm: Realm? = null
    private var mPresenter: HomeFavoriteContract.Presenter? = null
    /**
     * Fires on every commit to this Realm, not only on favourite changes, and rebuilds the whole
     * list each time.
     */
    private val realmChangeLister: RealmChangeListener<Realm?> =
        io.realm.RealmChangeListener<Realm?> {
            getDataFromDB(it)
            mAdapter?.notifyDataSetChanged()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
        // The Realm opened here must stay open until onDestroy, because the listed objects are
        // live managed objects read while binding.
        mRealm = Realm.getDefaultInstance()
        mRealm?.addChangeListener(realmChangeLister)
        // Created here but only attached in initViews, so callbacks can only arrive once a view
        // exists.
        mPresenter = HomeFavoritePresenter()

    }

    override fun initViews() {
        setToolbarBackButton(false, false)
        mPresenter?.attach(this)
        // Without a context no adapter is created, so the data load below fills mList but nothing
        // is notified.
        if (context != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_favorite)
                .setOnRefreshListener(this)
            requireView().findViewById<RecyclerView>(R.id.recycler_view_home_favorite).layoutManager =
                LinearLayoutManager(context)
            mAdapter = FavoriteAdapter(R.layout.adapter_item_home_device, mList)
            requireView().findViewById<RecyclerView>(R.id.recycler_view_home_favorite).adapter =
                mAdapter
            // Dispatches on the runtime type of the tapped item; an item of any other type does
            // nothing.
            mAdapter?.setOnItemClickListener { view, `object`, position ->
                if (`object` is FixtureObject) {
                    handleClickFixture(`object`)
                } else if (`object` is GroupObject) {
                    handleGroupClick(`object`)
                } else if (`object` is AutomationObject) {
                    handleAutomationClick(`object`)
                }
            }
            // Only an offline fixture consumes the long-press (see handleFixtureLongClick); every
            // other item returns false.
            mAdapter?.setOnItemLongClickListener { view, `object`, position ->
                if (`object` is FixtureObject) {
                    handleFixtureLongClick(`object`)
                } else {
                    false
                }
            }
        }
        // Initial load; later loads come from the Realm listener or a pull to refresh.
        getDataFromDB(mRealm)
    }

    //fixture
    private fun handleClickFixture(fixtureObject: FixtureObject) {
        // Offline fixtures only show a toast and never open a control dialog.
        if (!fixtureObject.isOnline) {
            toastMsg(getString(R.string.the_fixture_is_offline))
            return
        }
        // Fixture type selects the dialog: 3 opens the motorized dialog, 1 colour temperature, 2
        // RGB, and any other value the basic control dialog. Each branch first dismisses a dialog
        // already shown under the same tag, so at most one dialog per tag is open.
        if (fixtureObject.type == 3) {
            childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog")
                ?.let {
                    (it as FixtureMotorizedDialog).dismissAllowingStateLoss()
                }
            val dialog =
                FixtureMotorizedDialog.newInstance(fixtureObject.getAddr())
            dialog.show(childFragmentManager, "motorize_fixture_track_dialog")
        } else if (fixtureObject.type == 1) {
            childFragmentManager.findFragmentByTag("tunable_white_fixture_control_dialog")
                ?.let {
                    (it as ColorTempControlDialog).dismissAllowingStateLoss()
                }
            val dialog =
                ColorTempControlDialog.newInstance(fixtureObject.getAddr(), false)
            dialog.show(childFragmentManager, "tunable_white_fixture_control_dialog")
        } else if (fixtureObject.type == 2) {
            childFragmentManager.findFragmentByTag(RGBBaseControlDialog::class.simpleName)?.let {
                (it as RGBBaseControlDialog).dismissAllowingStateLoss()
            }
            val dialog =
                RGBBaseControlDialog.newInstance(fixtureObject.addr, false)
            dialog.show(childFragmentManager, RGBBaseControlDialog::class.simpleName)
        } else {
            childFragmentManager.findFragmentByTag("base_fixture_control_dialog")?.let {
                (it as FixtureControlDialog).dismissAllowingStateLoss()
            }
            val dialog =
                FixtureControlDialog.newInstance(fixtureObject.getAddr(), false)
            dialog.show(childFragmentManager, "base_fixture_control_dialog")
        }
    }

    /**
     * Returns true, consuming the long-press, only when the fixture is offline and the delete
     * prompt is shown.
     */
    private fun handleFixtureLongClick(fixtureObject: FixtureObject): Boolean {
        if (!fixtureObject.isOnline) {
            // Show the delete fixture dialog
            showMsgDialog(getString(R.string.WAC_STRUT),
                getString(R.string.msg_delete_fixture),
                ok = { dialog, _ ->
                    if (mPresenter != null) {
                        // This loading indicator stays up until the presenter calls
                        // deleteDeviceSuccess or deleteDeviceFail.
                        showLoading(getString(R.string.delete_fixture), null)
                        mPresenter?.deleteFixture(fixtureObject)
                    }
                    dialog.dismiss()
                },
                cancel = { dialog, _ ->
                    dialog.dismiss()
                })
            return true
        }
        return false;
    }

    //automation
    private fun handleAutomationClick(automationObject: AutomationObject) {
        // Standard automations run at once; DAYLIGHT and OCCUPANCY open an enable switch dialog;
        // any other type does nothing.
        if (automationObject.type == AutomationConstants.AutoType.STANDARD) {
            operateStandAuto(automationObject)
        } else {
            operateNotStanAuto(automationObject)
        }
    }

    private fun operateNotStanAuto(automationObject: AutomationObject) {
        if (automationObject.type == AutomationConstants.AutoType.DAYLIGHT || automationObject.type == AutomationConstants.AutoType.OCCUPANCY) {
            showEnabledSwitchDialog(automationObject)
        }
    }

    private fun showEnabledSwitchDialog(automationObject: AutomationObject) {
        childFragmentManager.findFragmentByTag("HomeAutoSwitchDialog")?.let {
            (it as HomeAutoSwithDialog).dismissAllowingStateLoss()
        }
        val dialog =
            HomeAutoSwithDialog.newInstance(automationObject.getAddr())
        dialog.show(childFragmentManager, "HomeAutoSwitchDialog")
    }


    private fun operateStandAuto(automationObject: AutomationObject) {
        // The automation name fills the format string's placeholder in the loading message.
        val loadingMsg = String.format(getString(R.string.executing_automation_format), automationObject.name)
        showLoading(loadingMsg, null)
        // The result comes back through showControlResult or showControlFail, and both dismiss
        // this loading indicator.
        mPresenter?.controlAutomation(automationObject.getAddr())
    }


    //group
    private fun handleGroupClick(groupObject: GroupObject) {
        // The control type is computed from the group by GroupObjectUtils; 1, 2 and 3 map to
        // colour temperature, RGB and motorized dialogs.
        var ctrlType = GroupObjectUtils.getGroupCtrlType(groupObject)
        when (ctrlType) {
            1 -> {
                // In this branch and the else branch, run executes only when no dialog with that
                // tag exists. If one is already shown, the tap dismisses it and opens nothing.
                // Branches 2 and 3 always dismiss the old dialog and then show a new one.
                childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name)
                    ?.let {
                        (it as GroupColorTempControlDialog).dismissAllowingStateLoss()
                    } ?: kotlin.run {
                    val dialog =
                        GroupColorTempControlDialog.newInstance(groupObject.getAddr(), false)
                    dialog.show(childFragmentManager, GroupColorTempControlDialog::class.java.name)
                }
            }

            2 -> {
                childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name)?.let {
                    (it as RGBGroupBaseDialog).dismissAllowingStateLoss()
                }
                val dialog =
                    RGBGroupBaseDialog.newInstance(groupObject.getAddr(), false)
                dialog.show(childFragmentManager, RGBGroupBaseDialog::class.java.name)
            }

            3 -> {
                childFragmentManager.findFragmentByTag(GroupMotorizedDialog::class.java.name)?.let {
                    (it as GroupMotorizedDialog).dismissAllowingStateLoss()
                }
                val dialog = GroupMotorizedDialog.newInstance(groupObject.getAddr(), false)
                dialog.show(childFragmentManager, GroupMotorizedDialog::class.java.name)
            }

            else -> {
                childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name)?.let {
                    (it as GroupControlDialog).dismissAllowingStateLoss()
                } ?: kotlin.run {
                    val dialog = GroupControlDialog.newInstance(groupObject.getAddr(), false)
                    dialog.show(childFragmentManager, GroupControlDialog::class.java.name)
                }
            }

        }
    }

    /**
     * Nothing is fetched lazily; the list loads in initViews.
     */
    override fun lazyFetchData() {
    }

    override fun onRefresh() {
        // The spinner is cleared at once because the reload below is a synchronous local Realm
        // query.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_favorite).isRefreshing =
            false
        getDataFromDB(mRealm)
    }

    /**
     * Clears mList, then appends three queries in a fixed order. Fixtures must be favourites with
     * type below 4, sorted by name. Groups and automations must be favourites, are sorted by name,
     * and any entry whose addr is 255 is dropped. For example, a favourite group with addr 255
     * never appears. With a null realm the list ends up empty.
     */
    private fun getDataFromDB(realm: Realm?) {
        mList.clear()
        realm?.apply {
            val fixtureList = where(FixtureObject::class.java)
                .beginGroup()
                .lessThan("type", 4)
                .and()
                .equalTo("isFavorite", true)
                .endGroup()
                .findAll()
                .sort("name")
            mList.addAll(fixtureList)
            val groupList =
                where(GroupObject::class.java).equalTo("isFavorite", true).findAll()
                    .sort("name").filter { it.addr != 255 }
            mList.addAll(groupList)
            val autoList =
                where(AutomationObject::class.java).equalTo("isFavorite", true).findAll()
                    .sort("name").filter { it.addr != 255 }
            mList.addAll(autoList)
        }
        // Has no effect before the adapter exists or after onDestroyView sets it to null.
        mAdapter?.notifyDataSetChanged()
    }


    companion object {
        @JvmStatic
        fun newInstance() = HomeFavoriteFragment()
    }
    /**
     * Presenter callback for a successful automation run.
     */
    override fun showControlResult(response: AutoControlResponse) {
        dismissLoading()
        toastMsg(getString(R.string.execute_automation_successfully))
    }

    override fun showControlFail() {
        dismissLoading()
        toastMsg(getString(R.string.failed_execute_the_automation))
    }

    override fun deleteDeviceSuccess(fixtureObject: FixtureObject) {
        // Removes the fixture from the shared list without notifying the adapter; the screen
        // catches up on the next rebuild.
        mList.remove(fixtureObject)
        dismissLoading()
        toastMsg(getString(R.string.com_success))
    }

    override fun deleteDeviceFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view-bound parts are released here; the Realm and presenter live on until
        // onDestroy.
        mAdapter = null
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mList.clear()
        // The listener is removed before closing, so no rebuild runs against a closed Realm.
        mRealm?.removeChangeListener(realmChangeLister)
        mRealm?.close()
        mRealm = null
    }

    /**
     * The cast keeps the fragment's own mList instance, so every rebuild is seen directly by the
     * adapter.
     */
    inner class FavoriteAdapter(layoutId: Int, data: List<Any>) :
        CustomBaseAdapter<Any, FavoriteAdapter.FavoriteViewHolder>(layoutId, data as MutableList<Any>) {
        override fun onCreateCustomViewHolder(itemView: View): FavoriteViewHolder {
            return FavoriteViewHolder(itemView)
        }

        /**
         * Fallback background resources, used when an item has no background name.
         */
        private val mArrayBgs = ArrayBgUtils.mArrayBgs

        override fun onBindCustomViewHolder(vh: FavoriteViewHolder, `object`: Any) {
            try {
                var imageName: String? = null;
                // Holders are recycled, so the offline overlay is reset before each bind and shown
                // again only for offline fixtures.
                vh.vgOffline.visibility = View.GONE
                if (`object` is FixtureObject) {
                    vh.tvName.text = `object`.getName()
                    imageName = `object`.bgName
                    // The overlay and delete action are set only while the Realm object still
                    // exists; a deleted object skips them and keeps its name and background.
                    if (`object`.isValid) {
                        vh.vgOffline.visibility =
                            if (`object`.isOnline) View.GONE else View.VISIBLE;
                        // The delete button sits in the offline overlay and starts the same
                        // presenter delete as the long-press, but dismisses the prompt before
                        // showing the loading indicator.
                        vh.tvDelete.setOnClickListener {
                            showMsgDialog(getString(R.string.WAC_STRUT),
                                getString(R.string.msg_delete_fixture),
                                ok = { dialog, _ ->
                                    run {
                                        dialog.dismiss()
                                        if (mPresenter != null) {
                                            showLoading(getString(R.string.delete_fixture), null)
                                            mPresenter?.deleteFixture(`object`)
                                        }
                                    }
                                },
                                cancel = { dialog, _ ->
                                    dialog.cancel()
                                })
                        }
                    }
                } else if (`object` is GroupObject) {
                    vh.tvName.text = `object`.name
                    imageName = `object`.bgName

                } else if ( `object` is AutomationObject) {
                    vh.tvName.text = `object`.name
                    imageName = `object`.bgName

                }

                // A stored background name is looked up as a drawable by name; getIdentifier
                // returns 0 when no drawable has that name.
                if (!imageName.isNullOrEmpty()) {
                    val identifier = vh.itemView.context.resources
                        .getIdentifier(imageName, "drawable", vh.itemView.context.packageName)
                    vh.itemView.setBackgroundResource(identifier)
                } else {
                    // Cycles the fallback backgrounds by row position; with 5 backgrounds,
                    // position 7 uses index 7 % 5 = 2.
                    val index = vh.adapterPosition % mArrayBgs.size
                    vh.itemView.setBackgroundResource(mArrayBgs.get(index))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Looks up the name label, the delete button and the offline overlay once per recycled
         * row.
         */
        inner class FavoriteViewHolder(view: View) : CustomBaseHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tv_home_device_name)
            val tvDelete: TextView = view.findViewById(R.id.tv_offline_delete)
            val vgOffline: ViewGroup = view.findViewById(R.id.ll_offline_layout)
        }
    }

}
