/*
 * Lets the user create, edit or delete a standard automation. onCreate loads the stored record
 * from Realm when a positive address is given. initViews then builds a five-row settings list.
 * Tapping the devices row serializes the current shadow lists and opens the device screen through
 * the host activity; that screen posts an AutoStandDevicesEvent, which replaces the lists and the
 * count row. Saving sends a create or modify request through the presenter, whose callbacks store
 * the favorite and background locally and pop the back stack.
 */
package com.zentetec.light.strut.fragment.automations.standard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.SettingItemAdapter
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.view.SettingItemBean
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.activity.SettingsActivity
import io.reactivex.disposables.Disposable
import io.realm.Realm

const val TAG_AUTOMATION_STANDARD_FRAGMENT = "AutoStandardFragment"

private const val ARG_AUTO_ADDR = "addr"
/**
 * Request code passed to the background selector; onActivityResult only reads a result when it
 * matches.
 */
private const val REQUEST_CODE_BG = 1


/**
 * 文件描述：Standard自动化界面
 */
class AutoStandardFragment : BaseFragment(), AutoStandardContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_common_auto
    }

    override fun lazyFetchData() {}

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView and destroyed in
     * onDestroy.
     */
    private var mPresenter: AutoStandardPresenter? = null

    /**
     * Backing list for the settings adapter; its order fixes the click positions handled in
     * initViews.
     */
    private var mList: ArrayList<SettingItemBean> = ArrayList()

    //基础数据
    private var autoAddr = -1
    /**
     * Name shown in row 0 and sent on save; while it is empty, saving is refused.
     */
    private var mCurrentName = ""
    /**
     * Background resource name. While it is null, the success handlers save nothing, so any
     * background stored earlier for the address stays.
     */
    private var mBgName: String? = null
    private var mIsFavorite = false
    /**
     * Sent on save. Loaded from the stored automation, then replaced whenever the device screen
     * posts an AutoStandDevicesEvent.
     */
    private var mFixture: List<AutomationShadow>? = null
    private var mGroup: List<AutomationShadow>? = null

    //原始数据
    private var mAutomationObject: AutomationObject? = null
    private var autoStandardAdapter: SettingItemAdapter? = null
    private var itemName: SettingItemBean? = null
    private var itemDevices: SettingItemBean? = null
    private var itemFavorite: SettingItemBean? = null
    /**
     * Subscription kept from onCreate until onDestroy, so it stays active while only the view is
     * gone.
     */
    private var mDisposableDevices: Disposable? = null

    /**
     * Set only when the host is an AutomationActivity; otherwise opening the device screen and
     * popping the back stack do nothing.
     */
    private var mAutomationActivity: AutomationActivity? = null
    /**
     * Opened in onCreate, or lazily by isNeedLimitCreat, and closed in onDestroy.
     */
    private var mRealm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let {
            // autoAddr starts at -1. When newInstance got a null addr, no key is stored and -1
            // stays, which selects create mode in the title, the delete button and
            // createOrUpdateAuto.
            autoAddr = it.getInt(ARG_PARAM_ADDR, autoAddr)

            mRealm = Realm.getDefaultInstance()
            if (autoAddr > 0 && mRealm != null) {
                // Looked up only for a positive address; if no row matches, the name, lists and
                // flags keep their empty defaults.
                val first = mRealm!!.where(AutomationObject::class.java)
                        .equalTo("addr", autoAddr)
                        .findFirst()
                first?.let { data ->
                    mAutomationObject = mRealm!!.copyFromRealm(data)
                    mAutomationObject?.let {
                        mCurrentName = it.name
                        mFixture = it.fixture
                        mGroup = it.group
                        mIsFavorite = it.isFavorite
                        mBgName = it.bgName
                    }
                }
            }
        }

        mPresenter = AutoStandardPresenter()
        // The event overwrites both lists, even with null, then refreshes the device count row.
        mDisposableDevices = RxBus.toObservable(AutoStandDevicesEvent::class.java)
                .subscribe { t: AutoStandDevicesEvent ->
                    mFixture = t.fixture
                    mGroup = t.group
                    updateDevicesNum()
                }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items added earlier to this menu, so only the save action from common_menu_save
        // remains.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            createOrUpdateAuto()
        }
        // Returns true for every item, so any selection is reported as handled.
        return true
    }

    /**
     * Builds the rows in the order name, type, devices, favorite, background. The click positions
     * 0, 2 and 4 and the switch position 3 in initViews depend on this order.
     */
    private fun initAdapterList() {
        itemName = SettingItemBean(0, getString(R.string.name))
        val itemType = SettingItemBean(2, getString(R.string.type)).apply {
            desc = getString(R.string.standard)
        }
        itemDevices = SettingItemBean(0, getString(R.string.fixtures_and_groups))
        itemFavorite = SettingItemBean(1, getString(R.string.favorite))
        val itemBackground = SettingItemBean(0, getString(R.string.com_background))

        mList.clear()//状态保存情况下防止，多次添加
        mList.add(itemName!!)
        mList.add(itemType)
        mList.add(itemDevices!!)
        mList.add(itemFavorite!!)
        mList.add(itemBackground)
    }

    //更新Device数量显示
    private fun updateDevicesNum() {
        LogUtil.d("fixture = ${Gson().toJson(mFixture)} ,group = ${Gson().toJson(mGroup)}")
        val fixtureNum = mFixture?.size
        val group = mGroup?.size
        LogUtil.d("fixture size = $fixtureNum ,group size = $group")
        // Example: two fixtures and a null group list give 2 + 0 = 2, shown as "2". No devices
        // leaves the text empty, which createOrUpdateAuto treats as nothing selected.
        val totalDeviceNum = (fixtureNum ?: 0) + (group ?: 0)
        if (totalDeviceNum > 0) {
            itemDevices?.desc = totalDeviceNum.toString()
        } else {
            itemDevices?.desc = ""
        }
        autoStandardAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        initToolbar()
        // The presenter survives onDestroyView, so a recreated view re-attaches the same instance
        // here.
        mPresenter?.attach(this)

        //看情况是否显示删除按钮
        if (autoAddr > 0) {
            // The delete button shows only for a positive address, the same test that loads the
            // stored automation.
            requireView().findViewById<Button>(R.id.bt_delete_auto_common).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.bt_delete_auto_common).visibility = View.GONE
        }

        initAdapterList()
        autoStandardAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).adapter = autoStandardAdapter
        // Must follow initAdapterList, because updateAddDataInit writes into itemName,
        // itemFavorite and itemDevices, and itemName is dereferenced with !!.
        updateAddDataInit()
        autoStandardAdapter?.notifyDataSetChanged()

        autoStandardAdapter?.setOnItemClickListener { _, _, position ->
            LogUtil.d("click $position ,check position=0")
            when (position) {
                0 -> {
                    openEditNameDialog()
                }

                2 -> {
                    processDataOpenDevice()
                }

                4 -> {
                    // The chosen name comes back through onActivityResult under REQUEST_CODE_BG.
                    SettingsActivity.startBackgroundSelector(this, this.mBgName, REQUEST_CODE_BG)
                }
            }
        }
        autoStandardAdapter?.setSwCheckedChangeListener(object : SettingItemAdapter.SWCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                // Only the favorite row's switch is tracked. The flag is written to local storage
                // only after a successful save.
                if (position == 3) {
                    mIsFavorite = isChecked
                }
            }
        })

        requireView().findViewById<Button>(R.id.bt_delete_auto_common).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // deleteStandAuto does nothing unless a stored automation was loaded.
                deleteStandAuto()
            }
        })
    }

    private fun updateAddDataInit() {
        itemName!!.desc = mCurrentName
        itemFavorite?.switchChecked = mIsFavorite
        updateDevicesNum()
    }

    //二三步处理设备
    private fun processDataOpenDevice() {
        // For each list, the current one is used, or the stored automation's list if the current
        // one is null or empty. The chosen list is serialized to JSON, and its shadows are written
        // into OccuAutoShadowMapUtils by address, where the device screen reads group states back.
        // An empty string means no list, and the device screen then keeps its own list empty.
        var newFixtures = ""
        if (!mFixture.isNullOrEmpty()) {
            newFixtures = Gson().toJson(mFixture)
            setFixtureConfigIntoMapUtils(mFixture!!)
        } else {
            val nofityFixture = mAutomationObject?.fixture
            if (nofityFixture != null && nofityFixture.size > 0) {
                newFixtures = Gson().toJson(nofityFixture)
                setFixtureConfigIntoMapUtils(nofityFixture)
            }
        }

        var newGroups = ""
        if (!mGroup.isNullOrEmpty()) {
            newGroups = Gson().toJson(mGroup)
            setGroupConfigIntoMapUtils(mGroup!!)
        } else {
            val nofityGroup = mAutomationObject?.group
            if (nofityGroup != null && nofityGroup.size > 0) {
                newGroups = Gson().toJson(nofityGroup)
                setGroupConfigIntoMapUtils(nofityGroup)
            }
        }

        LogUtil.d("newFixtures = $newFixtures ,newGroups = $newGroups")
        // Navigation goes through the host activity; without an AutomationActivity nothing opens.
        mAutomationActivity?.startAutoStandardDevices(autoAddr, newFixtures, newGroups)
    }

    /**
     * Fixtures are keyed by fixtureAddr and groups by groupAddr in the same shared map; onDestroy
     * clears it.
     */
    private fun setFixtureConfigIntoMapUtils(fixture: List<AutomationShadow>) {
        fixture.forEach {
            OccuAutoShadowMapUtils.setConfigState(it.fixtureAddr, it)
        }
    }

    private fun setGroupConfigIntoMapUtils(group: List<AutomationShadow>) {
        group.forEach {
            OccuAutoShadowMapUtils.setConfigState(it.groupAddr, it)
        }
    }

    //删除自动
    private fun deleteStandAuto() {
        // Nothing happens in create mode, or when no stored row was found, since mAutomationObject
        // is null then.
        mAutomationObject?.let { automation ->
            context?.let {
                val format = String.format(
                        it.getString(R.string.do_you_want_to_delete_auto),
                        automation.name
                )
                showMsgDialog(it.getString(R.string.com_wac_strut), format, { dialog, _ ->
                    dialog.dismiss()
                    showLoading(it.getString(R.string.STRUT), it.getString(R.string.msg_delete_auto))
                    // Action 2 is the delete action. The outcome arrives in deleteStandAutoSuccess
                    // or deleteStandAutoFail, or in showError.
                    mPresenter?.deleteAutomation(2, autoAddr)
                }, { dialog, _ ->
                    dialog.cancel()
                })
            }
        }
    }

    //编辑名字
    private fun openEditNameDialog() {
        if (context != null) {
            showEditNameDialog(getString(R.string.auto_name), getString(R.string.msg_enter_auto_name), mCurrentName, { dialog, name ->
                LogUtil.d("dialog callback name=$name")
                // A null or blank name is ignored: the dialog closes and the previous name stays.
                if (name != null && !name.isBlank()) {
                    mCurrentName = name
                    itemName?.desc = name
                    autoStandardAdapter?.notifyDataSetChanged()
                }
                dialog.dismiss()
            }, { dialog, _ ->
                dialog.dismiss()
            })
        }
    }

    //创建或更新自动
    private fun createOrUpdateAuto() {
        // Checks run in the order name, devices, mode. The device check reads the row text rather
        // than the lists, so it relies on updateDevicesNum having run after the last list change.
        if (mCurrentName.isEmpty()) {
            toastMsg(getString(R.string.toast_auto_name_not_empty))
            return
        }
        if (itemDevices?.desc.isNullOrBlank()) {
            toastMsg(getString(R.string.toast_auto_device_not_empty))
            return
        }
        // Any address below 0 creates; 0 and above modify the automation at that address.
        if (autoAddr < 0) {
            // Example: with 30 automations of any type stored, the limit dialog shows and no
            // request is sent.
            if (isNeedLimitCreat()) {
                showMsgDialog(getString(R.string.STRUT),
                        getString(R.string.msg_limit_automation_create)
                        , { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }, null, true)
                return
            }

            showLoading(getString(R.string.STRUT), getString(R.string.msg_creat_standard_auto))
            // Action 0 creates; on success, the response carries the new address used by
            // createStandAutoSuccess.
            mPresenter?.createStandAuto(0, mCurrentName, AutomationConstants.AutoType.STANDARD
                    , mFixture
                    , mGroup
                    , mIsFavorite, mBgName
            )
        } else {
            showLoading(getString(R.string.STRUT), getString(R.string.msg_modify_auto))
            // Action 1 modifies the automation at autoAddr.
            mPresenter?.modifyStandAuto(1, autoAddr, mCurrentName, AutomationConstants.AutoType.STANDARD
                    , mFixture
                    , mGroup
                    , mIsFavorite, mBgName
            )
        }
    }

    //动态设置标题
    private fun initToolbar() {
        val title = if (autoAddr < 0) {
            getString(R.string.create_automation)
        } else {
            getString(R.string.edit_automation)
        }
        setToolbarTitle(title, true)
    }

    /**
     * Counts every AutomationObject row, not only standard ones, against STRUT_LIMIT_CREAT_NUM.
     */
    private fun isNeedLimitCreat(): Boolean {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.where(AutomationObject::class.java)?.findAll()?.let { objects ->
            val copyFromRealm = mRealm?.copyFromRealm(objects)
            copyFromRealm?.let {
                return it.isNotEmpty() && it.size >= STRUT_LIMIT_CREAT_NUM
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
        // The shared shadow map is cleared only when the fragment itself is destroyed, so entries
        // seeded by processDataOpenDevice survive view recreation.
        OccuAutoShadowMapUtils.clear()
        mPresenter?.destroy()
        mPresenter = null
        mDisposableDevices?.dispose()
        mDisposableDevices = null
        // Closing is done last; every object kept in fields is a detached copy.
        mRealm?.close()
        mRealm = null
        mFixture = null
        mGroup = null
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

    companion object {
        private const val ARG_PARAM_ADDR = "addr"

        // 自动化数量上限
        private const val STRUT_LIMIT_CREAT_NUM = 30

        @JvmStatic
        fun newInstance(addr: Int?) = AutoStandardFragment().apply {
            arguments = Bundle().apply {
                addr?.let {
                    putInt(ARG_PARAM_ADDR, it)
                }
            }
        }
    }

    /**
     * Favorite and background are stored under the address from the response, then the screen is
     * popped.
     */
    override fun createStandAutoSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(response.addr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(response.addr)
        }

        mBgName?.let {
            PrefUtils.saveAutoBgName(response.addr, it)
        }

        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createStandAutoFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    /**
     * Same steps as create success, but keyed by autoAddr, because the response carries nothing.
     */
    override fun modifyStandAutoSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
        if (mIsFavorite) {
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
        // Drops the stored background for the deleted address.
        PrefUtils.removeAutoBgName(autoAddr)
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteStandAutoFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

    /**
     * Only an OK result for the background request is read; a result without the extra sets
     * mBgName to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BG) {
            mBgName = data?.getStringExtra("bg_res_name")
        }
    }
}
