/*
 * Drives the create-or-edit screen for a standard automation. A five-row settings list collects
 * the name, the fixture and group shadows, the favorite flag and the background, and the save menu
 * sends them to AutoStandardPresenter. In edit mode, onCreate reads a detached copy of the stored
 * automation from Realm and uses it to seed the editable fields. Devices are chosen on a separate
 * screen: processDataOpenDevice passes the current shadows there as JSON and stores them in
 * OccuAutoShadowMapUtils. The choice comes back as an AutoStandDevicesEvent that replaces mFixture
 * and mGroup and refreshes the count shown on the devices row.
 */
package com.zentetec.lightcn.strut.fragment.automations.standard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.SettingItemAdapter
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.view.SettingItemBean
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.reactivex.disposables.Disposable
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_common_auto.*

private const val REQUEST_CODE_BG = 1
private const val ARG_AUTO_ADDR = "addr"
const val TAG_AUTOMATION_STANDARD_FRAGMENT = "AutoStandardFragment"

class AutoStandardFragment : BaseFragment(), AutoStandardContract.View {

    companion object {
        @JvmStatic
        fun newInstance(addr: Int?): AutoStandardFragment {
            return AutoStandardFragment().apply {
                arguments = Bundle().apply {
                    addr?.let { putInt("addr", it) }
                }
            }
        }
    }

    /**
     * -1 means a new automation, and values above 0 are the address of a stored one. The toolbar
     * title, the delete button visibility and the save path in createOrUpdateAuto all branch on
     * this value.
     */
    private var autoAddr = -1

    private var mPresenter: AutoStandardPresenter? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var mRealm: Realm? = null
    /**
     * Detached copy of the stored automation. It is null in create mode or when no row has that
     * addr. It serves as the fallback device source and supplies the name shown in the delete
     * prompt.
     */
    private var mAutomationObject: AutomationObject? = null
    /**
     * Working selection. Each AutoStandDevicesEvent replaces it wholesale, and it is sent as-is on
     * save.
     */
    private var mFixture: List<AutomationShadow>? = null
    private var mGroup: List<AutomationShadow>? = null
    private var mBgName: String? = null
    private var mIsFavorite = false

    private var autoStandardAdapter: SettingItemAdapter? = null

    private val mList: ArrayList<SettingItemBean> = arrayListOf()
    private var itemName: SettingItemBean? = null
    private var itemDevices: SettingItemBean? = null
    private var itemFavorite: SettingItemBean? = null
    /**
     * Starts empty, so in create mode the non-empty name check in createOrUpdateAuto fails until
     * the user enters a name.
     */
    private var mCurrentName: String? = ""

    private var mDisposableDevices: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_auto
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.run {
            // Using autoAddr as the default keeps -1 when the key is absent.
            autoAddr = getInt("addr", autoAddr)
            mRealm = Realm.getDefaultInstance()
            if (autoAddr > 0 && mRealm != null) {
                mAutomationObject = mRealm?.let { it ->
                    it.where(AutomationObject::class.java)?.equalTo("addr", autoAddr)?.findFirst()?.let {
                        // copyFromRealm returns an unmanaged copy. Its fields stay readable after
                        // mRealm is closed in onDestroy, and edits to it do not write to the
                        // database.
                        mRealm?.copyFromRealm(it)
                    }
                }
                mAutomationObject?.run {
                    mCurrentName = name
                    mFixture = fixture
                    mGroup = group
                    mIsFavorite = isFavorite
                    mBgName = bgName
                }
            }
        }
        mPresenter = AutoStandardPresenter()

        // Subscribing here rather than in initViews keeps the subscription alive from onCreate to
        // onDestroy, independent of the view. updateDevicesNum uses only null-safe references, so
        // an event that arrives before initViews simply stores the lists.
        mDisposableDevices = RxBus.toObservable(AutoStandDevicesEvent::class.java)
                .subscribe {
                    mFixture = it.fixture
                    mGroup = it.group
                    updateDevicesNum()
                }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing removes menu items added earlier, so only the save action from this menu
        // remains.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrUpdateAuto()
            }
        }
        return true
    }

    /**
     * Row order is fixed: 0 name, 1 type, 2 fixtures and groups, 3 favorite, 4 background. The
     * click and switch listeners in initViews match on these positions, so reordering the rows
     * here means updating those listeners too.
     */
    private fun initAdapterList() {
        val nameBody = getString(R.string.name)
        itemName = SettingItemBean(0, nameBody)
        val typeBody = getString(R.string.type)
        val item1 = SettingItemBean(2, typeBody)
                .apply {
                    // The type row always shows the standard label and has no click handler.
                    desc = getString(R.string.standard)
                }
        val deviceBody = getString(R.string.fixtures_and_groups)
        itemDevices = SettingItemBean(0, deviceBody)
        val favoriteBody = getString(R.string.favorite)
        itemFavorite = SettingItemBean(1, favoriteBody)
        val bgBody = getString(R.string.com_background)
        val item3 = SettingItemBean(0, bgBody)
        mList.apply {
            // mList is a field that outlives the view, so clearing it keeps the rows from being
            // duplicated when initViews runs again on the same instance.
            clear()
            add(itemName!!)
            add(item1)
            add(itemDevices!!)
            add(itemFavorite!!)
            add(item3)
        }
    }

    /**
     * Shows the combined number of fixture and group shadows, counting a null list as zero. For
     * example, 3 fixtures and a null group list show "3". A total of zero writes an empty
     * description, which createOrUpdateAuto reads as nothing selected.
     */
    private fun updateDevicesNum() {
        LogUtil.d("fixture = ${Gson().toJson(mFixture)} ,group = ${Gson().toJson(mGroup)}")
        val fxtSize: Int? = mFixture?.size
        val grpSize: Int? = mGroup?.size
        LogUtil.d("fixture size = ${mFixture?.size} ,group size = ${mGroup?.size}")
        var totalSize = 0
        fxtSize?.let { totalSize += it }
        grpSize?.let { totalSize += it }
        if (totalSize > 0) {
            itemDevices?.desc = totalSize.toString()
        } else {
            itemDevices?.desc = ""
        }
        autoStandardAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        // The delete button appears only when an existing automation is being edited.
        if (autoAddr > 0) {
            bt_delete_auto_common.visibility = View.VISIBLE
        } else {
            bt_delete_auto_common.visibility = View.GONE
        }
        initAdapterList()
        autoStandardAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mList)
        recycler_view_auto_common.layoutManager = LinearLayoutManager(context)
        recycler_view_auto_common.adapter = autoStandardAdapter
        // Must follow initAdapterList, because it writes into itemName and itemFavorite, which are
        // created there.
        updateAddDataInit()
        autoStandardAdapter?.notifyDataSetChanged()
        // Only rows 0, 2 and 4 react to clicks: the name dialog, the devices screen and the
        // background selector. The type and favorite rows have no click action.
        autoStandardAdapter?.setOnItemClickListener { childView, data, position ->
            val checkPosition = 0
            LogUtil.d("click $position ,check position=$checkPosition")
            when (position) {
                0 -> {
                    openEditNameDialog()
                }
                2 -> {
                    processDataOpenDevice()
                }
                4 -> {
                    // Request code 1 matches the case handled in onActivityResult.
                    SettingsActivity.startBackgroundSelector(this, mBgName, 1)
                }
            }
        }
        // Only the favorite row at position 3 is handled. The new value is held in mIsFavorite and
        // sent with the next save.
        autoStandardAdapter?.setSwCheckedChangeListener(object : SettingItemAdapter.SWCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                when (position) {
                    3 -> {
                        mIsFavorite = isChecked
                    }
                }
            }
        })
        bt_delete_auto_common.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                deleteStandAuto()
            }
        })
    }

    /**
     * In create mode this writes the defaults: an empty name, the switch off and an empty device
     * count.
     */
    private fun updateAddDataInit() {
        itemName!!.desc = mCurrentName
        itemFavorite?.setSwitchChecked(mIsFavorite)
        updateDevicesNum()
    }

    /**
     * Both lists go to the devices screen as JSON strings, which are empty when there is nothing
     * to pass. Each shadow is also stored in OccuAutoShadowMapUtils under its fixture or group
     * address. getCheckGroupStateList on that screen checks those entries first when it rebuilds
     * group states on save.
     */
    private fun processDataOpenDevice() {
        var newFixtures = ""
        // Prefer the edited selection, fall back to the stored automation
        if (!mFixture.isNullOrEmpty()) {
            newFixtures = Gson().toJson(mFixture)
            // The !! is needed because mFixture is a mutable property that cannot be smart-cast,
            // and isNullOrEmpty has just ruled out null.
            setFixtureConfigIntoMapUtils(mFixture!!)
        } else if (mAutomationObject?.fixture != null) {
            if (mAutomationObject?.fixture!!.size > 0) {
                newFixtures = Gson().toJson(mAutomationObject!!.fixture)
                setFixtureConfigIntoMapUtils(mAutomationObject?.fixture!!)
            }
        }
        var newGroups = ""
        if (!mGroup.isNullOrEmpty()) {
            newGroups = Gson().toJson(mGroup)
            setGroupConfigIntoMapUtils(mGroup!!)
        } else if (mAutomationObject?.group != null) {
            if (mAutomationObject?.group!!.size > 0) {
                newGroups = Gson().toJson(mAutomationObject!!.group)
                setGroupConfigIntoMapUtils(mAutomationObject?.group!!)
            }
        }
        LogUtil.d("newFixtures = $newFixtures ,newGroups = $newGroups")
        // autoAddr is passed unchanged, so in create mode the devices screen receives -1.
        mAutomationActivity?.startAutoStandardDevices(autoAddr, newFixtures, newGroups)
    }

    private fun setFixtureConfigIntoMapUtils(fixture: List<AutomationShadow>) {
        fixture.forEach { f ->
            OccuAutoShadowMapUtils.setConfigState(f.fixtureAddr, f)
        }
    }

    private fun setGroupConfigIntoMapUtils(group: List<AutomationShadow>) {
        group.forEach { g ->
            OccuAutoShadowMapUtils.setConfigState(g.groupAddr, g)
        }
    }

    private fun deleteStandAuto() {
        // Does nothing without a loaded automation. The delete button therefore has no effect if
        // the addr matched no row.
        mAutomationObject?.let { automation ->
            context?.let { context ->
                val deleteTitle = context.getString(R.string.com_zentetec)
                var message = context.getString(R.string.do_you_want_to_delete_auto)
                // The localized message is a format string, and the automation's name fills its
                // placeholder.
                message = String.format(message, automation.name)
                showMsgDialog(deleteTitle, message, { dialog, which ->
                    dialog.dismiss()
                    showLoading(context.getString(R.string.STRUT), context.getString(R.string.msg_delete_auto))
                    // The loading dialog stays open until deleteStandAutoSuccess or
                    // deleteStandAutoFail dismisses it.
                    mPresenter?.deleteAutomation(2, autoAddr)
                }, { dialog, which ->
                    dialog.cancel()
                })
            }
        }
    }

    private fun openEditNameDialog() {
        context?.let { context ->
            showEditNameDialog(getString(R.string.auto_name),
                    getString(R.string.msg_enter_auto_name),
                    mCurrentName, { dialog, name ->
                LogUtil.d("dialog callback name=$name")
                // A blank or null entry keeps the previous name. The dialog closes either way.
                if (!name.isNullOrBlank()) {
                    mCurrentName = name
                    itemName?.desc = name
                    autoStandardAdapter?.notifyDataSetChanged()
                }
                dialog.dismiss()
            }, { dialog, which ->
                dialog.dismiss()
            })
        }
    }

    /**
     * Checks run in order: the name, then the devices, then, in create mode only, the automation
     * limit. The first failure shows a message and returns before any request is made.
     */
    private fun createOrUpdateAuto() {
        if (mCurrentName.isNullOrEmpty()) {
            toastMsg(getString(R.string.toast_auto_name_not_empty))
            return
        }
        val desc = itemDevices?.desc
        if (itemDevices != null) {
            // Relies on the row text written by updateDevicesNum, where an empty string means zero
            // shadows.
            if (desc.isNullOrBlank()) {
                toastMsg(getString(R.string.toast_auto_device_not_empty))
                return
            }
        }
        // Create mode sends action 0 with type 1. Edit mode sends action 1 with the same type and
        // the existing autoAddr.
        if (autoAddr < 0) {
            if (isNeedLimitCreat()) {
                showMsgDialog(getString(R.string.STRUT),
                        getString(R.string.msg_limit_automation_create),
                        { dialog, _ -> dialog.dismiss() }, null, true)
                return
            }
            showLoading(getString(R.string.STRUT), getString(R.string.msg_creat_standard_auto))
            // The !! cannot fail, because the isNullOrEmpty check above has already returned on
            // null.
            mPresenter?.createStandAuto(0, mCurrentName!!, 1, mFixture, mGroup, mIsFavorite, mBgName)
        } else {
            showLoading(getString(R.string.STRUT), getString(R.string.msg_modify_auto))
            mPresenter?.modifyStandAuto(1, autoAddr, mCurrentName!!, 1, mFixture, mGroup, mIsFavorite, mBgName)
        }
    }

    private fun initToolbar() {
        val title: String = if (autoAddr < 0) {
            getString(R.string.create_automation)
        } else {
            getString(R.string.edit_automation)
        }
        setToolbarTitle(title, true)
    }

    /**
     * Counts every stored AutomationObject, with no type filter, and blocks creation at 30 or
     * more. For example, 29 stored automations allow one more, while 30 show the limit dialog.
     * Returns false when the query yields nothing.
     */
    private fun isNeedLimitCreat(): Boolean {
        if (mRealm == null) {
            // Reopens Realm when mRealm is null.
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let { realmInstance ->
            realmInstance.where(AutomationObject::class.java)?.findAll()?.let {
                realmInstance.copyFromRealm(it)
            }?.let { arrays ->
                return arrays.size >= 30
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared shadow map filled by processDataOpenDevice, so a later editing session
        // does not read entries from this one.
        OccuAutoShadowMapUtils.clear()
        mPresenter?.destroy()
        mPresenter = null
        // Disposing stops further AutoStandDevicesEvent deliveries to this instance.
        mDisposableDevices?.dispose()
        mDisposableDevices = null
        mFixture = null
        mGroup = null
        // Releases the Realm opened in onCreate or isNeedLimitCreat. mAutomationObject stays
        // usable because it is a detached copy.
        mRealm?.close()
        mRealm = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mAutomationActivity stays null when the host is another activity. In that case the
        // devices screen is not opened and success callbacks do not pop the back stack.
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    /**
     * autoAddr is still -1 here, so the new automation's address comes from the response. The
     * favorite flag and the background are stored locally under that address.
     */
    override fun createStandAutoSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(response.addr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(response.addr)
        }
        // The background is stored only when one was chosen. Otherwise no entry is written.
        mBgName?.let {
            PrefUtils.saveAutoBgName(response.addr, it)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createStandAutoFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    override fun modifyStandAutoSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
        if (mIsFavorite) {
            // Edit mode stores the favorite flag under the existing address. It is either saved or
            // removed, so the local record follows the switch.
            LocalDataDbUtils.saveFavoriteAuto(autoAddr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(autoAddr)
        }
        mBgName?.let {
            PrefUtils.saveAutoBgName(autoAddr, it)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun modifyStandAutoFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    override fun deleteStandAutoSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_success))
        // Only the stored background name is removed here.
        PrefUtils.removeAutoBgName(autoAddr)
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteStandAutoFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK, such as a cancelled selector, keeps the current mBgName.
        // Under RESULT_OK, a missing intent or extra sets it to null.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1 -> {
                        mBgName = data?.getStringExtra("bg_res_name")
                    }
                }
            }
        }
    }

    override fun lazyFetchData() {}

}
