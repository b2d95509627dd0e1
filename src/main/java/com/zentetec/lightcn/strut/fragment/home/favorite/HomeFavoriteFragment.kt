/*
 * Shows the user's favorite fixtures, groups and automations from the local Realm database in one
 * swipe-to-refresh list, and opens the matching control dialog when a row is tapped. getDataFromDB
 * fills mList, which FavoriteAdapter renders. It runs on the first load, on pull-to-refresh and
 * from a Realm change listener after each commit, so changes made elsewhere appear without a
 * manual refresh. Taps are routed by object class to the fixture, group or automation handlers.
 * Automation runs and fixture deletions go through the presenter, whose View callbacks close the
 * loading indicator and show a toast. The Realm instance and its listener live from onCreate to
 * onDestroy; the presenter is attached in initViews, detached in onDestroyView and destroyed in
 * onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.home.favorite

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.FixtureMotorizedDialog
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.RGBBaseControlDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.lightcn.strut.fragment.home.automations.dialog.HomeAutoSwithDialog
import com.zentetec.lightcn.strut.utils.ArrayBgUtils
import io.realm.Realm
import io.realm.RealmChangeListener

class HomeFavoriteFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, HomeFavoriteContract.View {

    private var mAdapter: FavoriteAdapter? = null
    private var mPresenter: HomeFavoriteContract.Presenter? = null
    /**
     * Mixed rows of FixtureObject, GroupObject and AutomationObject. This same instance is handed
     * to the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private var mList: MutableList<Any> = mutableListOf()
    private var mRealm: Realm?=null
    /**
     * Fires after each commit to the Realm held in mRealm and reloads the whole favorites list
     * from that Realm.
     */
    private var realmChangeLister = RealmChangeListener<Realm> {
        getDataFromDB(it)
        mAdapter?.notifyDataSetChanged()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {

        }
        // Opened here, before initViews reads from it, and kept open until onDestroy, which
        // removes this listener before closing it.
        mRealm = Realm.getDefaultInstance()
        mRealm?.addChangeListener(realmChangeLister)
        mPresenter= HomeFavoritePresenter()
    }

    /**
     * Attaches the presenter before any click can reach it, wires the list and its click handlers,
     * then does the first load.
     */
    override fun initViews() {
        setToolbarBackButton(false, false)
        mPresenter?.attach(this)
        context?.let {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_favorite).setOnRefreshListener(this)
            view!!.findViewById<RecyclerView>(R.id.recycler_view_home_favorite).layoutManager=LinearLayoutManager(it)
            mAdapter= FavoriteAdapter(R.layout.adapter_item_home_device, mList)
            view!!.findViewById<RecyclerView>(R.id.recycler_view_home_favorite).adapter=mAdapter
            // Dispatches by the runtime class of the row; items of any other class are ignored.
            mAdapter?.setOnItemClickListener { view, data, position ->
                if (data is FixtureObject){
                    handleClickFixture(data)
                }else if (data is GroupObject){
                    handleGroupClick(data)
                }else if (data is AutomationObject){
                    handleAutomationClick(data)
                }
            }
            // Only offline fixtures consume a long press (see handleFixtureLongClick); every other
            // row returns false.
            mAdapter?.setOnItemLongClickListener { view, data, position ->
                if (data is FixtureObject){
                  return@setOnItemLongClickListener handleFixtureLongClick(data)
                }else
                    return@setOnItemLongClickListener false
            }
        }
        getDataFromDB(mRealm)
    }
    /**
     * Offline fixtures are blocked with a toast. Otherwise the fixture type picks the dialog: 0x03
     * motorized, 0x01 tunable white, 0x02 RGB, and every other type the basic control dialog. Each
     * branch first dismisses any dialog already under the same tag, so a repeated tap replaces the
     * earlier dialog instead of stacking a second one.
     */
    private fun handleClickFixture(fixtureObject: FixtureObject){
        if(!fixtureObject.isOnline){
          toastMsg(getString(R.string.the_fixture_is_offline))
            return
        }
        when(fixtureObject.type){
            0x03->{
                var oldFragment=childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog") as FixtureMotorizedDialog?
                if(oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= FixtureMotorizedDialog.newInstance(fixtureObject.addr)
                dialog.show(childFragmentManager,"motorize_fixture_track_dialog")
            }
            0x01->{
                var oldFragment=childFragmentManager.findFragmentByTag("tunable_white_fixture_control_dialog") as ColorTempControlDialog?
                if(oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= ColorTempControlDialog.newInstance(fixtureObject.addr,false)
                dialog.show(childFragmentManager,"tunable_white_fixture_control_dialog")
            }
            0x02->{
                var oldFragment=childFragmentManager.findFragmentByTag("RGBBaseControlDialog") as RGBBaseControlDialog?
                if(oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= RGBBaseControlDialog.newInstance(fixtureObject.addr,false)
                dialog.show(childFragmentManager,"RGBBaseControlDialog")
            }
            else->{
                var oldFragment=childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as FixtureControlDialog?
                if(oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= FixtureControlDialog.newInstance(fixtureObject.addr,false)
                dialog.show(childFragmentManager,"base_fixture_control_dialog")
            }
        }
    }

    /**
     * Returns true only for offline fixtures, after offering a confirm dialog. Its positive button
     * shows a loading indicator and asks the presenter to delete the fixture; the outcome arrives
     * in deleteDeviceSuccess or deleteDeviceFail. Online fixtures return false and get no dialog.
     */
    private fun handleFixtureLongClick(fixtureObject: FixtureObject):Boolean{
        if (!fixtureObject.isOnline){
            showMsgDialog(getString(R.string.STRUT),
                    getString(R.string.msg_delete_fixture),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (mPresenter!=null){
                            showLoading(getString(R.string.delete_fixture),null)
                            mPresenter?.deleteFixture(fixtureObject)
                        }
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
            return true
        }
        return false
    }
    /**
     * Type 1 runs the automation at once; every other type goes to operateNotStanAuto.
     */
    private fun handleAutomationClick(automationObject: AutomationObject){
        if (automationObject.type==1){
            operateStandAuto(automationObject)
        }else{
            operateNotStanAuto(automationObject)
        }
    }

    /**
     * Types 2 and 3 both open the enable switch dialog; any other type reaching here does nothing.
     */
    private fun operateNotStanAuto (automation:AutomationObject)
    {
        if (automation.type==3){
            showEnabledSwitchDialog(automation)

        } else if (automation.type==2){
            showEnabledSwitchDialog(automation)
        }
    }

    private fun showEnabledSwitchDialog(automation: AutomationObject) {
        var oldFragment=childFragmentManager.findFragmentByTag("HomeAutoSwitchDialog") as HomeAutoSwithDialog?
        if(oldFragment!=null)oldFragment.dismissAllowingStateLoss()
        val dialog= HomeAutoSwithDialog.newInstance(automation.addr)
        dialog.show(childFragmentManager,"HomeAutoSwitchDialog")
    }

    /**
     * The loading indicator shown here is closed by showControlResult or showControlFail when the
     * presenter reports back.
     */
    private fun operateStandAuto(automation:AutomationObject){
        showLoading(String.format(getString(R.string.executing_automation_format), automation.name),null)
        mPresenter?.controlAutomation(automation.addr)
    }

    /**
     * GroupObjectUtils.getGroupCtrlType picks the dialog: 1 color temperature, 2 RGB, 3 motorized,
     * anything else basic group control. Dialogs are tagged by class name. In cases 2 and 3, an
     * existing dialog is dismissed and a new one is shown. In case 1 and the default case, an
     * existing dialog is only dismissed, so the new one opens on the next tap.
     */
    private fun handleGroupClick(groupObject: GroupObject){
        when(GroupObjectUtils.getGroupCtrlType(groupObject)){
            1->{
                var oldFragment=childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name) as GroupColorTempControlDialog?
                if (oldFragment!=null)oldFragment.dismissAllowingStateLoss()
               else{
                    val dialog= GroupColorTempControlDialog.newInstance(groupObject.addr,false)
                    dialog.show(childFragmentManager,GroupColorTempControlDialog::class.java.name)
                }
            }
            2->{
                var oldFragment=childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name) as RGBGroupBaseDialog?
                if (oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= RGBGroupBaseDialog.newInstance(groupObject.addr,false)
                dialog.show(childFragmentManager,RGBGroupBaseDialog::class.java.name)
            }
            3->{
                var oldFragment=childFragmentManager.findFragmentByTag(GroupMotorizedDialog::class.java.name) as GroupMotorizedDialog?
                if (oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                val dialog= GroupMotorizedDialog.newInstance(groupObject.addr,false)
                dialog.show(childFragmentManager,GroupMotorizedDialog::class.java.name)
            }
            else -> {
                var oldFragment=childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name) as GroupControlDialog?
                if (oldFragment!=null)oldFragment.dismissAllowingStateLoss()
                else{
                    val dialog= GroupControlDialog.newInstance(groupObject.addr,false)
                    dialog.show(childFragmentManager,GroupControlDialog::class.java.name)
                }
            }
        }

    }

    /**
     * The spinner is stopped at once because the reload below is a synchronous local query.
     */
    override fun onRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_favorite).isRefreshing=false
        getDataFromDB(mRealm)
    }

    /**
     * Rebuilds mList as favorite fixtures, then favorite groups, then favorite automations, each
     * block sorted by name, and notifies the adapter. With a null realm, the list is simply left
     * empty.
     */
    private fun getDataFromDB(realm: Realm?){
        mList.clear()
        realm?.apply {
            // Only favorite fixtures whose type is below 4 are listed.
            val fixtureResult=where(FixtureObject::class.java)
                    .beginGroup()
                    .lessThan("type",4)
                    .and()
                    .equalTo("isFavorite",true)
                    .endGroup()
                    .findAll().sort("name")
            mList.addAll(fixtureResult)
            val groupResult=where(GroupObject::class.java)
                    .equalTo("isFavorite",true)
                    .findAll().sort("name")
            mList.addAll(groupResult)

            val automationResult=where(AutomationObject::class.java)
                    .equalTo("isFavorite",true)
                    .findAll().sort("name")
            mList.addAll(automationResult)
        }

        mAdapter?.notifyDataSetChanged()
    }

    override fun showControlResult(response: AutoControlResponse) {
        dismissLoading()
        toastMsg(getString(R.string.execute_automation_successfully))
    }

    override fun showControlFail() {
        dismissLoading()
        toastMsg(getString(R.string.failed_execute_the_automation))
    }

    /**
     * Removes the deleted fixture from the backing list by equality, then closes the loading
     * indicator.
     */
    override fun deleteDeviceSuccess(fixtureObject: FixtureObject) {
        mList.remove(fixtureObject)
        dismissLoading()
        toastMsg(getString(R.string.com_success))
    }

    override fun deleteDeviceFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * The adapter is dropped with the view. The presenter is only detached, not cleared, so
     * initViews can attach it again if the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter=null
        mPresenter?.detach()
    }
    /**
     * The presenter is destroyed and cleared here. The Realm listener is removed while the Realm
     * is still open, then the Realm is closed and the reference cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter=null
        mList.clear()
        mRealm?.removeChangeListener(realmChangeLister)
        mRealm?.close()
        mRealm=null
    }

    override fun lazyFetchData() {

    }
    inner class FavoriteAdapter (layoutResId:Int, data:List<Any>  ):
            CustomBaseAdapter<Any,FavoriteAdapter.FavoriteViewHolder>(layoutResId,data){
        /**
         * Background drawable resource IDs, used in rotation for rows that have no background name
         * of their own.
         */
        private val mArrayBgs = ArrayBgUtils.mArrayBgs

        override fun onCreateCustomViewHolder(view: View): FavoriteViewHolder {
            return FavoriteViewHolder(view)
        }

        /**
         * Wrapped in try/catch, so an exception while binding one row is printed and that row is
         * left partly bound instead of the exception propagating.
         */
        override fun onBindCustomViewHolder(vh: FavoriteViewHolder, any: Any) {
            try {
                var bgName : String ?= null
                // Reset first because holders are recycled; otherwise a row could keep the offline
                // overlay from an earlier fixture.
                vh.vgOffline.visibility=View.GONE
                if (any is FixtureObject) {
                    vh.tvName.text = any.name
                    bgName = any.bgName
                    // The offline overlay and its delete action are set up only for fixtures still
                    // valid in Realm. Groups and automations never show the overlay.
                    if(any.isValid){
                        vh.vgOffline.visibility=if(any.isOnline) View.GONE else View.VISIBLE
                        // Mirrors the long-press flow: confirm, show loading, then ask the
                        // presenter to delete, with the result reported through the same View
                        // callbacks.
                        vh.tvDelete.setOnClickListener {
                            showMsgDialog(getString(R.string.STRUT),
                                    getString(R.string.msg_delete_fixture),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        if (mPresenter!=null){
                                            showLoading(getString(R.string.delete_fixture),null)
                                            mPresenter?.deleteFixture(any)
                                        }

                                    },
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.cancel()
                                    })
                        }
                    }

                } else if (any is GroupObject) {
                    vh.tvName.text = any.name
                    bgName = any.bgName
                } else if (any is AutomationObject) {
                    vh.tvName.text = any.name
                    bgName = any.bgName
                }
                // Rows without a background name cycle through mArrayBgs by position. For example,
                // with 5 drawables, position 7 uses index 7 % 5 = 2.
                if (null == bgName || bgName.isEmpty()) {
                    val i = vh.adapterPosition % mArrayBgs.size
                    vh.itemView.setBackgroundResource(mArrayBgs[i])
                } else {
                    // The name is looked up as a drawable in this app's package. getIdentifier
                    // returns 0 for an unknown name, and setBackgroundResource(0) clears the
                    // background.
                    val bgResId = vh.itemView.context.resources.getIdentifier(bgName, "drawable", vh.itemView.context.packageName)
                    vh.itemView.setBackgroundResource(bgResId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Holds the name label, the offline overlay and the delete button inside that overlay for
         * one row.
         */
        inner class FavoriteViewHolder(itemView: View) : CustomBaseAdapter<Any,FavoriteViewHolder>.CustomBaseHolder(itemView){
            val tvName:TextView=itemView.findViewById(R.id.tv_home_device_name)
            val vgOffline=itemView.findViewById<ViewGroup>(R.id.ll_offline_layout)
            val tvDelete=itemView.findViewById<TextView>(R.id.tv_offline_delete)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance():HomeFavoriteFragment{
            return HomeFavoriteFragment()
        }
    }
}
