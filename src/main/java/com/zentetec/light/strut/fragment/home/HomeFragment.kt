/*
 * Hosts the home screen: a tab bar over four child fragments, a title naming the current brain,
 * and a popup for picking another brain. In AP mode it reads from ApiFactory.AP_IP. In brain mode
 * it loads a stored DeviceObject, refreshes its IP through Bonjour and opens MQTT. Once a brain
 * answers, data is read in a fixed chain: fixture addresses, fixture chunks, group addresses,
 * group chunks, automation addresses, then automation details. Each callback in that chain either
 * requests the next step or hides loading. Broadcasts, a bound StrutService and lifecycle
 * callbacks decide when brain data is reloaded.
 */
package com.zentetec.light.strut.fragment.home

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.Point
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.NsdHelper
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.ConnectionStateMonitor
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.StrutMainActivity
import com.zentetec.light.strut.fragment.home.automations.HomeAutoFragment
import com.zentetec.light.strut.fragment.home.favorite.HomeFavoriteFragment
import com.zentetec.light.strut.fragment.home.fixtures.HomeFixturesFragment
import com.zentetec.light.strut.fragment.home.groups.HomeGroupsFragment
import com.zentetec.light.strut.service.IStrutService
import com.zentetec.light.strut.service.StrutService

import io.realm.Realm

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_home.*

import rx.Subscription

const val TAG_HOME_FRAGMENT: String = "HomeFragment"


class HomeFragment : BaseFragment(), HomeContract.View {
    /**
     * Position of the selected tab. onCreate starts it at 1 (fixtures) or restores it from saved
     * state. onPause refreshes it from the tab bar, so onSaveInstanceState stores the tab shown
     * last.
     */
    private var mCurrentIndex: Int = 0
    /**
     * 标记CPU数据改变后，是否需要重新加载BRAIN的数据
     */
    private var isNeedReloadBrain: Boolean = false

    private var mTabTitles: Array<String>? = null

    private var mStrutMainActivity: StrutMainActivity? = null
    private var brainPopupWindow: PopupWindow? = null
    /**
     * 存储返回的组地址信息
     */
    private val mListGroupAddress = ArrayList<List<Int>>()
    /**
     * Detached copies of every stored DeviceObject, sorted by name. This list backs the popup
     * adapter, and initCpuData refills it in place so the adapter keeps the same list object.
     */
    private val mListDeviceObj: ArrayList<DeviceObject> = ArrayList()
    /**
     * 存储返回的灯具地址信息
     */
    private val mListFixtureAddress = ArrayList<List<Int>>()
    /**
     * 存储返回的 Auto 类型灯具信息
     */
    private val mListAutoAddress = ArrayList<Int>()

    private var mAdapterDevice: DeviceAdapter? = null

    private var mFixtureFragment: HomeFixturesFragment? = null
    private var mGroupFragment: HomeGroupsFragment? = null
    private var mAutoFragment: HomeAutoFragment? = null
    private var mFavoriteFragment: HomeFavoriteFragment? = null
    /**
     * 局域网内搜索Brain设备的订阅
     */
    private var mSubscription: Subscription? = null
    private var mqttConnectCallback: StrutMqttManager.ConnectCallback? = null
    /**
     * Acquired by startBonJor. It is released when a device is found, on timeout or error, and in
     * onStop and onDestroy.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null
    /**
     * Set in onStop when a Bonjour search was still running, so onStart restarts it for the
     * current brain.
     */
    private var mBonjourInterrupted: Boolean = false

    private var connectionStateMonitor: ConnectionStateMonitor? = null
    /**
     * Kept so onDestroy can remove this exact observer from the monitor.
     */
    private var mNetObserver: Observer<NetworkInfo>? = null
    /**
     * Set once the bound service connects. onResume turns its auto update on, and onPause turns it
     * off.
     */
    private var mIService: IStrutService? = null
    private var mPresenter: HomeContract.Presenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created once per fragment and attached to the view later, in initViews.
        mPresenter = HomePresenter()
        mCurrentIndex = 1
        // After recreation the child fragments already exist in childFragmentManager, so they are
        // found by tag. selectedIndex creates and adds only the children that are still null.
        if(savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(KEY_CURRENT_SELECTED_POSITION)
            mFixtureFragment = childFragmentManager.findFragmentByTag(TAG_HOME_FIXTURES_FRAGMENT) as HomeFixturesFragment?
            mGroupFragment = childFragmentManager.findFragmentByTag(TAG_HOME_GROUPS_FRAGMENT) as HomeGroupsFragment?
            mAutoFragment = childFragmentManager.findFragmentByTag(TAG_HOME_AUTO_FRAGMENT) as HomeAutoFragment?
            mFavoriteFragment = childFragmentManager.findFragmentByTag(TAG_HOME_FAVORITE_FRAGMENT) as HomeFavoriteFragment?
        }

        // The order must match selectedIndex, which maps positions 0 to 3 to favorites, fixtures,
        // groups and automations.
        mTabTitles = arrayOf<String>(
            getString(R.string.favorites),
            getString(R.string.fixtures),
            getString(R.string.com_groups),
            getString(R.string.automations)
        )
        // Without this call, onCreateOptionsMenu is never invoked and the add action is missing.
        setHasOptionsMenu(true)

        context?.let { ctx ->
            connectionStateMonitor = ConnectionStateMonitor(ctx)
            // This observer only writes network changes to the log file. It does not switch modes.
            mNetObserver = Observer {
                if (it != null) {
                    LogToCloudUtils.saveLogToFile("NetMonitor: networkInfo isConnected=${it.isConnected}, ssid=${NetUtils.getCurrentSsid(ctx)}")
                } else {
                    LogToCloudUtils.saveLogToFile("NetMonitor: networkInfo is null")
                }
            }
            // observeForever has no lifecycle owner, so onDestroy must remove this observer
            // itself.
            connectionStateMonitor?.observeForever(mNetObserver!!)

            val intentFilter = IntentFilter()
            intentFilter.addAction("com.zentetec.light.action.ADD_CPU_SUCCESS")
            intentFilter.addAction("com.zentetec.light.action.REMOVE_CPU_SUCCESS")
            intentFilter.addAction("com.zentetec.light.action.USE_AP_MODE")
            intentFilter.addAction("com.zentetec.light.action.BRAIN_STATUS_CHANGED")
            intentFilter.addAction("com.zentetec.light.action.BRAIN_LIST_CHANGED")
            intentFilter.addAction("com.zentetec.light.action.CPU_NAME_CHANGED")
            intentFilter.addAction("com.zentetec.light.action.AWS_TOKEN_INVALID")
            // The receiver is registered here and unregistered in onDestroy, so it spans the
            // fragment's lifetime rather than the view's.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mHomeReceiver, intentFilter)
        }

        // The service is bound once per fragment, and onDestroy unbinds it.
        initService()
    }

    override fun initViews() {
        initToolbar()
        // The presenter is attached once the view exists. onDestroyView detaches it.
        mPresenter?.attach(this)
        mStrutMainActivity?.showRightMenu()
        mTabTitles?.let { titles->
            for (title in titles) {
                tab_home.addTab(tab_home.newTab().setText(title))
            }
        }
        // Reselecting a tab also calls selectedIndex. For an existing fragment, that only shows it
        // again and hides the others.
        tab_home.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                selectedIndex(tab?.position ?: 0)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedIndex(tab?.position ?: 0)
            }
        })

        ll_brain_info.setOnClickListener(View.OnClickListener {
            if (context == null) {
                return@OnClickListener
            }
            // Only useBrainMode makes the checkbox visible, and only when at least one brain is
            // stored. useApMode and the empty-list branch hide it.
            if (cbx_brain_selected!!.visibility == View.VISIBLE) {
                cbx_brain_selected!!.isChecked = !cbx_brain_selected!!.isChecked
                if (cbx_brain_selected!!.isChecked) {
                    showBrainWindow()
                } else {
                    dismissBrainWidow()
                }
            } else {
                // Otherwise the dialog offers the Wi-Fi settings screen. Coming back from it lands
                // in onActivityResult with REQUEST_CODE_SWITCH_WIFI.
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.disconnect_ap_mode_tip),
                    { d, _ ->
                        d.dismiss()
                        val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        startActivityForResult(wifiIntent, REQUEST_CODE_SWITCH_WIFI)
                    }, { d, _ -> d.dismiss() })
            }
        })
        // selectedIndex is also called directly, so the child for mCurrentIndex is shown even if
        // selecting the tab fires no listener.
        tab_home.getTabAt(mCurrentIndex)?.select()
        selectedIndex(mCurrentIndex)

        updateBrainControlStatus()
        PrefUtils.writeBoolean("key_is_now_on_config_net", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from Wi-Fi settings, whatever the resultCode, probes the AP address.
        // showApCpuInfo or showApCpuFail then decides the mode.
        if (requestCode == REQUEST_CODE_SWITCH_WIFI) {
            mPresenter?.getApCpuInfo(ApiFactory.AP_IP)
        }
    }

    private fun updateBrainControlStatus() {
        // Runs only while the status dot is visible, which useBrainMode sets when brains exist.
        // Local control wins over cloud control when both flags are true.
        if (iv_brain_status?.visibility == View.VISIBLE && context != null) {
            if (BrainManager.localControl) {
                iv_brain_status!!.setBackgroundResource(R.drawable.shape_brain_local_online)
            } else if (BrainManager.cloudControl) {
                iv_brain_status!!.setBackgroundResource(R.drawable.shape_brain_cloud_online)
            } else {
                iv_brain_status!!.setBackgroundResource(R.drawable.shape_brain_offline)
            }
        }
    }

    private fun initToolbar() {
        val baseActivity = activity as? BaseActivity
        baseActivity?.setToolbar(toolbar_home, tv_home_left_title)
        setToolbarTitle(getString(R.string.app_home), true)
        setToolbarBackButton(false, false)
    }

    private fun initService() {
        context?.let { ctx ->
            ctx.bindService(
                Intent(ctx, StrutService::class.java),
                mServiceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * 展示Brain列表窗口
     */
    private fun showBrainWindow() {
        // The popup, its RecyclerView and the adapter are built once and then reused. Later opens
        // only show the popup again, and changes to mListDeviceObj reach it through
        // notifyDataSetChanged.
        if (brainPopupWindow == null) {
            val brainRecyclerView =
                LayoutInflater.from(context).inflate(R.layout.layout_pop_brain, null) as RecyclerView
            brainPopupWindow = PopupWindow(context)
            brainPopupWindow!!.run {
                this.isFocusable = true
                this.contentView = brainRecyclerView
                width = resources.getDimensionPixelSize(R.dimen.x350)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Any dismissal, including a tap outside, unchecks the checkbox so it matches the
                // popup state.
                setOnDismissListener {
                    cbx_brain_selected!!.isChecked = false
                }
            }
            mAdapterDevice = DeviceAdapter(R.layout.adapter_home_cpu_name_item, mListDeviceObj)
            brainRecyclerView.adapter = mAdapterDevice
            brainRecyclerView.layoutManager = LinearLayoutManager(context)
            brainRecyclerView.addItemDecoration(LinearItemDivider(Color.WHITE))
            // There is no check against BrainManager.deviceObject. Picking the brain already shown
            // still clears data and reloads it.
            mAdapterDevice?.setOnItemClickListener { _, obj, i ->
                LogUtil.d("HomeFragment cpu position=$i  current mac=${BrainManager.deviceObject?.staMac}, target mac=${obj.staMac}")
                tv_home_brain_title!!.text = obj.deviceName
                cbx_brain_selected!!.isChecked = false
                dismissBrainWidow()
                // 清除除CPU以外的数据
                DbUtils.deleteAllExcludeCpu()
                loadTargetBrainInfo(obj)
            }
        }
        // Centers the popup under the toolbar. For example, on a 1080 px wide screen with the
        // popup width resolving to 700 px, left is 380 and the x offset is 190.
        if (activity != null) {
            val point = Point()
            activity!!.windowManager.defaultDisplay.getSize(point)
            val left = point.x - brainPopupWindow!!.width
            brainPopupWindow!!.showAsDropDown(activity!!.findViewById(R.id.toolbar_home), left / 2, 0)
        }
    }

    /**
     * 隐藏Brain的pop选择窗口
     */
    private fun dismissBrainWidow() {
        if (brainPopupWindow?.isShowing == true) {
            brainPopupWindow?.dismiss()
        }
    }

    /**
     * The add and remove actions only set a flag that onResume acts on. The other actions act at
     * once.
     */
    private val mHomeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            LogUtil.d("HomeFragment mHomeReceiver action = ${intent.action}")
            when (intent.action) {
                "com.zentetec.light.action.AWS_TOKEN_INVALID" -> {
                    showLoginExpired()
                }
                "com.zentetec.light.action.USE_AP_MODE" -> {
                    mPresenter?.getApCpuInfo(ApiFactory.AP_IP)
                }
                "com.zentetec.light.action.ADD_CPU_SUCCESS" -> {
                    // 添加了新的Brain后，需要及时更新Brain数据
                    isNeedReloadBrain = true
                }
                "com.zentetec.light.action.REMOVE_CPU_SUCCESS" -> {
                    // 删除Brain后，需要及时更新Brain数据
                    isNeedReloadBrain = true
                }
                "com.zentetec.light.action.BRAIN_STATUS_CHANGED" -> {
                    updateBrainControlStatus()
                }
                "com.zentetec.light.action.CPU_NAME_CHANGED" -> {
                    // Refreshes the popup list only in brain mode with a live view. The title
                    // itself is not changed here.
                    if (tv_home_brain_title != null && !isCurrentModeAP() && context != null) {
                        initCpuData()
                    } else {
                        LogUtil.d("Current is Brain mode")
                    }
                }
                "com.zentetec.light.action.BRAIN_LIST_CHANGED" -> {
                    if (tv_home_brain_title != null && !isCurrentModeAP() && context != null) {
                        val currentName = tv_home_brain_title!!.text.toString()
                        // If the title no longer matches the current BrainManager device name,
                        // brain mode restarts and picks the saved or first brain. Otherwise only
                        // the list is refreshed.
                        if (currentName != BrainManager.deviceObject?.deviceName) {
                            useBrainMode()
                        } else {
                            initCpuData()
                        }
                    } else {
                        LogUtil.d("Current is Brain mode")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads requested by broadcasts or by initData are carried out here.
        if (isNeedReloadBrain) {
            useBrainMode()
        }
        // Turns the service's auto update back on; onPause turns it off.
        mIService?.setAutoUpdate(true)
        PrefUtils.writeBoolean("key_is_now_on_ota", false)
        PrefUtils.writeBoolean("key_is_now_on_config_net", false)
    }

    /**
     * Starts the first data load.
     */
    override fun lazyFetchData() {
        initData()
    }

    private fun autoHandleWiFiSwitch() {
        // The AP setting takes priority and probes the AP address. Otherwise, if the title still
        // shows AP mode, stored data except CPUs is cleared and brain mode is restored.
        if (WacUserManager.getInstance().isEnableAP) {
            // 切换到了AP模式下，自动调用接口获取本地数据
            // 使用默认的AP Mode IP地址
            mPresenter?.getApCpuInfo(ApiFactory.AP_IP)
        } else if (isCurrentModeAP()) {
            // 如果当前页面在AP下展示，但是此时手机端已经切换了WiFi，需要把当前页面改为Brain显示
            DbUtils.deleteAllExcludeCpu()
            useBrainMode()
        }
    }

    /**
     * Reads the mode from the title text. useApMode writes "AP: name", so any title containing
     * "AP:", in any case, counts as AP mode.
     */
    private fun isCurrentModeAP() = tv_home_brain_title!!.text.toString().contains("AP:", true)

    /**
     * With AP enabled, the AP address is probed at once. Otherwise loading is left to onResume,
     * which sees isNeedReloadBrain set.
     */
    private fun initData() {
        if (WacUserManager.getInstance().isEnableAP) {
            // 当前是否在AP模式下
            DbUtils.deleteAllExcludeCpu()
            // 使用默认的AP Mode IP地址
            mPresenter?.getApCpuInfo(ApiFactory.AP_IP)
        } else {
            isNeedReloadBrain = true
        }
    }

    /**
     * 设置使用AP mode 加载数据
     */
    private fun useApMode(apName: String) {
        LogUtil.d("HomeFragment useApMode now")
        LogToCloudUtils.saveLogToFile("Mode: AP")
        // 清除网络请求相关
        mPresenter?.cancel()
        cbx_brain_selected!!.visibility = View.GONE
        cbx_brain_selected!!.isChecked = false
        iv_brain_status!!.visibility = View.GONE
        dismissLoading()
        // Stops any Bonjour search, because a found brain would call startGetBrainInfo and point
        // requests away from the AP.
        mSubscription?.unsubscribe()
        mSubscription = null
        // The brain list and adapter are emptied. initCpuData refills them when brain mode
        // returns.
        mListDeviceObj.clear()
        mAdapterDevice?.notifyDataSetChanged()
        // isCurrentModeAP looks for this prefix.
        tv_home_brain_title!!.text = java.lang.String.format("AP: %s", apName)
        // 只需要设置Target BASE IP即可
        ApiFactory.setTargetBaseIp(ApiFactory.AP_IP)
    }

    /**
     * 设置使用Brain加载数据
     */
    private fun useBrainMode() {
        LogUtil.d("HomeFragment useBrainMode now")
        LogToCloudUtils.saveLogToFile("Mode: Brain")
        // 清除网络请求相关
        mPresenter?.cancel()
        BrainManager.clear()
        initCpuData()
        // Prefers the brain whose MAC loadTargetBrainInfo saved. If no brain matches, the first
        // brain by name is used and the saved MAC is removed. For example, a saved MAC missing
        // from three stored brains gives -1, so position 0 is used.
        if(mListDeviceObj.size > 0) {
            cbx_brain_selected!!.visibility = View.VISIBLE
            iv_brain_status!!.visibility = View.VISIBLE
            // 设置第一个或上一次显示的Brain
            var position = findMacPosition(LocalDataDbUtils.readCurrentMac(), mListDeviceObj)
            if (position == -1) {
                position = 0
                LocalDataDbUtils.removeCurrentMac()
            }
            tv_home_brain_title!!.text = mListDeviceObj[position].deviceName
            loadTargetBrainInfo(mListDeviceObj[position])
        } else {
            // With no brain stored, DbUtils.deleteAllExcludeLocal runs, the title is cleared and
            // the brain controls are hidden.
            DbUtils.deleteAllExcludeLocal()
            tv_home_brain_title!!.text = ""
            cbx_brain_selected!!.visibility = View.GONE
            cbx_brain_selected!!.isChecked = false
            iv_brain_status!!.visibility = View.GONE
        }
    }

    /**
     * Returns the index of the first device whose staMac equals targetMac, or -1. A null or empty
     * target never matches, not even a device with an empty MAC.
     */
    private fun findMacPosition(targetMac: String?, allDeviceObj: ArrayList<DeviceObject>): Int {
        var i = 0
        for (obj in allDeviceObj) {
            if (obj.staMac == targetMac && !targetMac.isNullOrEmpty()) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Reads every DeviceObject, sorts the results by deviceName in memory, and copies them out of
     * Realm. The copies stay usable after the instance is closed.
     */
    private fun initCpuData() {
        val realm = Realm.getDefaultInstance()
        val list = realm.where(DeviceObject::class.java)
            .findAll()
            .sortedBy { it.deviceName }
        mListDeviceObj.run {
            clear()
            addAll(realm.copyFromRealm(list))
        }
        realm.close()
        mAdapterDevice?.notifyDataSetChanged()
        LogUtil.d("HomeFragment", "initCpuData size=" + mListDeviceObj.size)
    }

    /**
     * Makes brainObj the current brain and starts three lookups together. The first is a forced
     * info request to its stored IP. The second is a Bonjour search for a newer IP. The third is
     * an MQTT connection whose callback may ask again without forcing local. Both control flags
     * are reset before any of these report.
     */
    private fun loadTargetBrainInfo(brainObj: DeviceObject) {
        mPresenter?.cancel()
        mStrutMainActivity?.showLoading(null, String.format(getString(R.string.search_cpu_format), brainObj.deviceName), true)
        BrainManager.deviceObject = brainObj
        // Saved so that useBrainMode selects this brain again next time.
        LocalDataDbUtils.saveCurrentMac(brainObj.staMac)
        isNeedReloadBrain = false
        BrainManager.cloudControl = false
        BrainManager.localControl = false

        startGetBrainInfo(brainObj, true)

        startBonJor(brainObj)

        // The callback holds this fragment through a WeakReference, so a pending connect does not
        // keep the fragment alive. The field keeps the callback itself strongly referenced.
        mqttConnectCallback = MqttCallback(this)
        StrutMqttManager.mqttConnect(mqttConnectCallback)
    }

    /**
     * Shows the child for the index and hides the others in one transaction. Each child is created
     * and added with its tag on first use, then reused. An index outside 0 to 3 commits an empty
     * transaction.
     */
    fun selectedIndex(index: Int) {
        mCurrentIndex = index
        val ft = childFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                if (mFavoriteFragment == null) {
                    mFavoriteFragment = HomeFavoriteFragment.newInstance()
                    ft.add(R.id.fl_home_container, mFavoriteFragment!!, TAG_HOME_FAVORITE_FRAGMENT)
                }
                ft.show(mFavoriteFragment!!)

                mFixtureFragment?.let { ft.hide(it) }
                mGroupFragment?.let { ft.hide(it) }
                mAutoFragment?.let { ft.hide(it) }
            }
            1 -> {
                if (mFixtureFragment == null) {
                    mFixtureFragment = HomeFixturesFragment.newInstance()
                    ft.add(R.id.fl_home_container, mFixtureFragment!!, TAG_HOME_FIXTURES_FRAGMENT)
                }
                ft.show(mFixtureFragment!!)

                mFavoriteFragment?.let { ft.hide(it) }
                mGroupFragment?.let { ft.hide(it) }
                mAutoFragment?.let { ft.hide(it) }
            }
            2 -> {
                if (mGroupFragment == null) {
                    mGroupFragment = HomeGroupsFragment.newInstance()
                    ft.add(R.id.fl_home_container, mGroupFragment!!, TAG_HOME_GROUPS_FRAGMENT)
                }
                ft.show(mGroupFragment!!)

                mFavoriteFragment?.let { ft.hide(it) }
                mFixtureFragment?.let { ft.hide(it) }
                mAutoFragment?.let { ft.hide(it) }
            }
            3 -> {
                if (mAutoFragment == null) {
                    mAutoFragment = HomeAutoFragment.newInstance()
                    ft.add(R.id.fl_home_container, mAutoFragment!!, TAG_HOME_AUTO_FRAGMENT)
                }
                ft.show(mAutoFragment!!)

                mFavoriteFragment?.let { ft.hide(it) }
                mFixtureFragment?.let { ft.hide(it) }
                mGroupFragment?.let { ft.hide(it) }
            }
        }
        // commit is applied asynchronously and, like any commit, throws if called after the state
        // has been saved.
        ft.commit()
    }

    /**
     * Builds the AP title from iotmVer. The first version check gives the VTX prefix, the second
     * gives KST, and STRUT is used otherwise. The first match wins.
     */
    override fun showApCpuInfo(obj: DeviceObject) {
        BrainManager.clear()
        BrainManager.deviceObject = obj
        val currentName = if (checkIOTM_Ventrix_VER(obj.iotmVer)) {
            "WAC_VTX_${BrainManager.deviceObject?.deviceName}"
        } else if (checkIOTMVERNEW(obj.iotmVer)) {
            "WAC_KST_${BrainManager.deviceObject?.deviceName}"
        } else {
            "STRUT_${BrainManager.deviceObject?.deviceName}"
        }
        // The switch happens only when the title does not already contain this name, ignoring
        // case. Repeated AP probes for the same device therefore do not clear and reload data.
        if (!tv_home_brain_title!!.text.toString().contains(currentName, true)) {
            DbUtils.deleteAllExcludeCpu()
            useApMode(currentName)
            // Without an IP the title still changes, but no data is fetched and local control is
            // not set.
            obj.ip?.let { ip ->
                BrainManager.localControl = true
                startGetDeviceData(ip)
            }
        }
    }

    /**
     * Splits iotmVer on dots and, if there are at least three parts, compares them with a fixed
     * three-part version using AllFwOTAUtils.checkByThreeSplit. Null, empty, short or throwing
     * input gives false. For example, "01.04" has two parts and returns false without calling the
     * check.
     */
    private fun checkIOTM_Ventrix_VER(deviceIotmVer: String?): Boolean {
        var isIOTMAvaliableForSystemUpdate = false
        if (!deviceIotmVer.isNullOrEmpty()) {
            try {
                val versions = deviceIotmVer.split(Regex("\\.")).toTypedArray()
                if (versions.size >= 3) {
                    isIOTMAvaliableForSystemUpdate = AllFwOTAUtils.checkByThreeSplit(
                        arrayOf("01", "04", "0086"),
                        versions
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogUtil.d("isIOTMAvaliableForSystemUpdate =$isIOTMAvaliableForSystemUpdate")
        return isIOTMAvaliableForSystemUpdate
    }

    /**
     * Same test as checkIOTM_Ventrix_VER but against a different fixed version. showApCpuInfo
     * consults it only when that check returns false.
     */
    private fun checkIOTMVERNEW(deviceIotmVer: String?): Boolean {
        var isIOTMAvaliableForSystemUpdate = false
        if (!deviceIotmVer.isNullOrEmpty()) {
            try {
                val versions = deviceIotmVer.split(Regex("\\.")).toTypedArray()
                if (versions.size >= 3) {
                    isIOTMAvaliableForSystemUpdate = AllFwOTAUtils.checkByThreeSplit(
                        arrayOf("01", "04", "0078"),
                        versions
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogUtil.d("isIOTMAvaliableForSystemUpdate =$isIOTMAvaliableForSystemUpdate")
        return isIOTMAvaliableForSystemUpdate
    }

    /**
     * A failed AP probe matters only while AP mode is shown. In that case the AP device is dropped
     * and brain mode is restored. In brain mode the failure is ignored.
     */
    override fun showApCpuFail(ip: String?) {
        if (isCurrentModeAP()) {
            // 删除当前的Data
            BrainManager.localControl = false
            BrainManager.deviceObject = null
            DbUtils.deleteAllExcludeCpu()
            // 设置默认显示Brain并加载Brain数据
            useBrainMode()
        }
    }

    /**
     * Refreshes the list, then looks up the answering brain by MAC. If it is found, it becomes the
     * current device and title, and a forced local reply also stops Bonjour and sets local
     * control. Without an IP or a match those steps are skipped, but startGetDeviceData still
     * runs.
     */
    override fun showBrainValid(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainValid force=$forceLocal")
        dismissLoading()
        obj.ip?.let {
            initCpuData()
            val position = findMacPosition(obj.staMac, mListDeviceObj)
            // getOrNull absorbs the -1 that findMacPosition returns when there is no match.
            val newObj = mListDeviceObj.getOrNull(position) ?: return@let
            tv_home_brain_title!!.text = newObj.deviceName
            BrainManager.deviceObject = newObj
            if(forceLocal) {
                mSubscription?.unsubscribe()
                BrainManager.localControl = true
            }
        }
        startGetDeviceData(obj.ip)
    }

    /**
     * Only hides the loading dialog. The current brain and stored data stay as they were.
     */
    override fun showBrainInvalid(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainInvalid force=$forceLocal")
        dismissLoading()
    }

    /**
     * A timeout is handled the same way as an invalid reply.
     */
    override fun showBrainTimeout(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainTimeout force=$forceLocal")
        showBrainInvalid(obj, forceLocal)
    }

    /**
     * Get Fixture Address List in brain Success response interface callback
     *
     * @param fixtureListResponse the response entity
     */
    override fun showFixtureAddresses(fixtureListResponse: FixtureAddressesResponse) {
        // An empty address list skips fixtures and goes straight to groups.
        val responseAddr = fixtureListResponse.addr
        if (responseAddr.isNullOrEmpty()) {
            mPresenter?.getGroupAddressList()
        } else {
            mListFixtureAddress.clear()
            // Each chunk becomes one readFixtures request, and the head chunk is read first.
            mListFixtureAddress.addAll(listChunked(responseAddr))
            mPresenter?.readFixtures(mListFixtureAddress[0])
        }
    }

    /**
     * Get Fixture Address list in brain failed interface callback
     */
    override fun showFixtureAddressesFail() {
        mPresenter?.getGroupAddressList()
    }

    /**
     * Reading fixture detail information in brain Success response interface callback
     *
     * @param addresses               Carry fixture address information
     * @param fixtureListReadResponse the response entity
     */
    override fun showFixturesDetail(addresses: List<Int>, fixtureListReadResponse: FixtureListReadResponse) {
        // Clear the data that has been read
        mListFixtureAddress.remove(addresses)
        // Determine whether there is still fixture data to be read, and continue to read if there is
        if (mListFixtureAddress.isNotEmpty()) {
            // The remove above drops the first chunk equal in content to addresses. The new head
            // is the next chunk to read.
            mPresenter?.readFixtures(mListFixtureAddress[0])
        } else {
            mPresenter?.getGroupAddressList()
        }
    }

    /**
     * Reading fixture detail information in brain failed interface callback
     *
     * @param addresses  Carry fixture address information
     */
    override fun showFixturesDetailFail(addresses: List<Int>) {
        // Clear the data that has been read
        mListFixtureAddress.remove(addresses)
        // Determine whether there is still fixture data to be read, and continue to read if there is
        if (mListFixtureAddress.isNotEmpty()) {
            // A failed chunk is dropped just like a successful one, so one failure does not stop
            // the remaining reads.
            mPresenter?.readFixtures(mListFixtureAddress[0])
        } else {
            mPresenter?.getGroupAddressList()
        }
    }

    /**
     * Get Groups Address list in brain Success response interface callback
     * @param responseAddress the response entity
     */
    override fun showGroupAddresses(responseAddress: GroupAddressesResponse) {
        val responseAddr = responseAddress.addr
        if (responseAddr.isNullOrEmpty()) {
            mPresenter?.getAutoAddressList()
        } else {
            mListGroupAddress.clear()
            // The loading text switches to the groups message while the group chunks are read.
            mListGroupAddress.addAll(listChunked(responseAddr))
            showLoading(getString(R.string.get_groups), getString(R.string.get_groups_msg), true)
            mPresenter?.getFixtureAddressesOfGroups(mListGroupAddress[0])
        }
    }

    /**
     * Get Groups Address list in brain failed interface callback
     */
    override fun showGroupAddressesFail() {
        mPresenter?.getAutoAddressList()
    }

    /**
     * Read the fixture list information in the specified group in the brain inquiry success response interface callback
     *
     * @param response the response entity
     */
    override fun showFixtureAddressesOfGroups(response: GroupListReadResponse) {
        // Clean data that has already been read
        if (mListGroupAddress.isNotEmpty()) {
            // The head is removed whichever chunk the response covers. The response is not
            // otherwise used.
            mListGroupAddress.removeAt(0)
        }
        // Determine whether there is still group data to be read, continue to read if there is
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.getFixtureAddressesOfGroups(mListGroupAddress[0])
        } else {
            mPresenter?.getAutoAddressList()
        }
    }

    /**
     * Read the failure callback of the fixture interface list information in the specified group in the brain query.
     *
     * @param groupsAddress  Carry the address information of the group being read
     */
    override fun showFixtureAddressesOfGroupsFail(groupsAddress: List<Int>) {
        // A failed group read skips the remaining group chunks and moves on to automations. The
        // queue keeps those entries until showGroupAddresses clears it next time.
        mPresenter?.getAutoAddressList()
    }

    /**
     * Get AUTO type fixture address information callback
     *
     * @param autoAddressesResponse the response entity
     */
    override fun showAutoAddresses(autoAddressesResponse: AutoAddressesResponse) {
        // Automation addresses are read one at a time, not in chunks. An empty list ends the chain
        // here.
        val responseAuto = autoAddressesResponse.addr
        if (!responseAuto.isNullOrEmpty()) {
            mListAutoAddress.clear()
            mListAutoAddress.addAll(responseAuto)
            showLoading(getString(R.string.get_automation), getString(R.string.get_automation_msg), true)
            mPresenter?.readAutosDetail(mListAutoAddress[0])
        } else {
            dismissLoading()
        }
    }

    /**
     * Get AUTO type fixture address information failed callback
     */
    override fun showAutoAddressesFail() {
        dismissLoading()
    }

    /**
     * The callback for obtaining the details of the Auto type fixture was successfully
     *
     * @param address           The address of the Auto type fixture being queried
     * @param autoReadResponse the response entity
     */
    override fun showAutosDetail(address: Int, autoReadResponse: AutoReadResponse) {
        // Kotlin's remove on a MutableList<Int> treats the Int as an element, not an index.
        mListAutoAddress.remove(address)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutosDetail(mListAutoAddress[0])
        } else {
            dismissLoading()
        }
    }

    /**
     * Callback for failure to obtain the details of the Auto type fixture
     *
     * @param address The address of the Auto type fixture being queried
     */
    override fun showAutosDetailFail(address: Int) {
        // A failed automation read ends the chain. The remaining addresses stay queued until the
        // next showAutoAddresses clears them.
        dismissLoading()
    }

    /**
     * A failed connect clears cloud control. A successful connect with a clientId subscribes to
     * that id. Then, unless local control is already set, it asks for brain info without forcing
     * local.
     */
    class MqttCallback(fragment: HomeFragment) : StrutMqttManager.ConnectCallback {
        /**
         * get() returns null once the fragment has been collected, and the follow-up request is
         * then skipped.
         */
        var srfHome: WeakReference<HomeFragment> = WeakReference(fragment)

        override fun onResult(success: Boolean) {
            if(!success) {
                BrainManager.cloudControl = false
            }
            val clientId = BrainManager.deviceObject?.clientId
            if(success && !clientId.isNullOrEmpty()) {
                StrutMqttManager.subscribe(clientId)

                // When local control is already set, the local path answered first and no further
                // request is made.
                if(!BrainManager.localControl) {
                    BrainManager.deviceObject?.let { obj->
                        srfHome.get()?.startGetBrainInfo(obj, false)
                    }
                }
            }
        }
    }

    /**
     * Get the service interface and call back the service connection status
     */
    private val mServiceConnection = object : ServiceConnection {
        // The binder must itself implement IStrutService. Any other binder is ignored and
        // mIService stays null.
        override fun onServiceConnected(cName: ComponentName, iBinder: IBinder) {
            LogUtil.d("onServiceConnected")
            if (iBinder is IStrutService) {
                iBinder.setAutoUpdate(true)
                mIService = iBinder
            }
        }

        override fun onServiceDisconnected(cName: ComponentName) {

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Existing items are cleared first, so only menu_home's entries remain.
        menu.clear()
        inflater.inflate(R.menu.menu_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_home_add -> {
                // The host activity opens the add screen.
                mStrutMainActivity?.startAddStartFragment()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 启动搜索Brain设备
     */
    private fun startBonJor(brainObj: DeviceObject) {
        // Cancels any earlier search before starting a new one.
        if (mSubscription?.isUnsubscribed == false) {
            mSubscription!!.unsubscribe()
        }
        val staMac = brainObj.staMac
        LogUtil.d("HomeFragment", "startBonJor $staMac")

        // Checked after cancelling, so a detached fragment is left with no search running.
        if (context == null) {
            return
        }
        // The old lock is released before a new one is created. With reference counting on, every
        // acquire needs its own release.
        mMulticastLock?.release()
        val wifiManager =
            BaseApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Android filters incoming multicast packets unless a multicast lock is held, and Bonjour
        // discovery depends on them.
        mMulticastLock = wifiManager.createMulticastLock("multicastLock")
        mMulticastLock!!.setReferenceCounted(true)
        mMulticastLock!!.acquire()
        // 使用MAC地址的后六个字节进行搜索
        val lastSixMac = staMac.replace(":", "").substring(6)
        // The search key is the stripped MAC from its seventh character onward. For example,
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and substring(6) gives DDEEFF. A stripped MAC
        // shorter than six characters makes substring throw.
        mSubscription = NsdHelper.checkDevice(lastSixMac, object : NsdHelper.OnCheckDeviceListener {
            override fun onFoundDevice(deviceInfo: NsdHelper.DeviceInfo) {
                LogUtil.d(
                    "startBonJor device info name=${deviceInfo.name}, mac=${deviceInfo.lastSixMac}, ip=${deviceInfo.ip}"
                )
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                // Only a changed IP leads to more work. It is passed to BrainManager.saveNewIp,
                // and a forced local info request follows. If the IP is the same, nothing more
                // happens, since loadTargetBrainInfo already queried that address.
                if(deviceInfo.ip != brainObj.ip) {
                    BrainManager.saveNewIp(deviceInfo.ip)

                    if (context != null) {
                        BrainManager.deviceObject?.let { obj->
                            startGetBrainInfo(obj, true)
                        }
                    }
                }
            }

            // Timeout and error only release the lock and stop the search. The stored IP is kept.
            override fun onTimeout() {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
            }

            override fun onError(error: Throwable) {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
            }
        })
    }

    /**
     * A forced request with a known IP first points ApiFactory at that IP. Otherwise the presenter
     * is called without changing the target. forceLocal is passed through in both cases.
     */
    private fun startGetBrainInfo(brainObj: DeviceObject, forceLocal: Boolean = false) {
        LogUtil.d("startGetBrainInfo forceLocal=$forceLocal")
        val ip = brainObj.ip
        if (forceLocal && !ip.isNullOrEmpty()) {
            ApiFactory.setTargetBaseIp(ip)
            mPresenter?.getBrainInfo(brainObj, forceLocal)
        } else {
            // 获取当前Brain的详细信息
            mPresenter?.getBrainInfo(brainObj, forceLocal)
        }
    }

    /**
     * Points requests at ip when one is given. The fixture chain starts only if no matching
     * fixture is stored; otherwise the stored data is kept and loading is hidden.
     */
    private fun startGetDeviceData(ip: String?) {
        LogUtil.d("startGetDeviceData")
        if(!ip.isNullOrEmpty()) {
            ApiFactory.setTargetBaseIp(ip)
        }

        if (!isHasDataInDb()) {
            // 如果当前本地没有Brain数据，则需要进行网络请求加载Brain数据
            showLoading(getString(R.string.get_fixtures), getString(R.string.get_fixtures_msg), true)
            mPresenter?.getFixtureAddressList()
        } else {
            dismissLoading()
        }
    }

    /**
     * True when any FixtureObject has a type less than 4. The Realm instance is closed before the
     * result is returned.
     */
    private fun isHasDataInDb(): Boolean {
        val realm = Realm.getDefaultInstance()
        val hasData = realm.copyFromRealm(realm.where(FixtureObject::class.java).lessThan("type", 4)
            .findAll().sort("name")).size > 0
        realm.close()
        return hasData
    }

    /**
     * On confirm, the user is signed out and the account screen starts through an implicit action
     * limited to this package. The host activity is then finished.
     */
    fun showLoginExpired() {
        mStrutMainActivity?.showMsgDialog(
            getString(R.string.account_expired), getString(R.string.login_expired_tip),
            { d, _ ->
                d.dismiss()
                WacUserManager.getInstance().signOut()
                activity?.let {
                    it.startActivity(Intent().apply {
                        action = "com.zentetec.light.action.START_ACCOUNT_ACTIVITY"
                        setPackage(BaseApplication.context.packageName)
                    })
                    it.finish()
                }
            }, null
        )
    }

    override fun onPause() {
        // mCurrentIndex is captured here while the tab bar still exists, so onSaveInstanceState
        // stores the tab shown last.
        super.onPause()
        // 页面在后台时关闭自动更新
        mCurrentIndex = tab_home!!.selectedTabPosition
        mIService?.setAutoUpdate(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_SELECTED_POSITION, mCurrentIndex)
        mSubscription?.unsubscribe()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StrutMainActivity) {
            mStrutMainActivity = context
        }
    }

    override fun onStop() {
        super.onStop()
        // Records whether a search was still running, so onStart can restart it for the current
        // brain. The lock is released because no search is left to use it.
        mBonjourInterrupted = mSubscription?.isUnsubscribed == false
        mSubscription?.unsubscribe()
        mSubscription = null
        mMulticastLock?.release()
        mMulticastLock = null
    }

    override fun onStart() {
        super.onStart()
        if (mBonjourInterrupted) {
            mBonjourInterrupted = false
            BrainManager.deviceObject?.let { startBonJor(it) }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mStrutMainActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Its callbacks write to view fields, so the presenter is detached together with the view.
        // initViews attaches it again.
        mPresenter?.detach()
    }

    /**
     * Undoes onCreate's registrations: it unbinds the service, unregisters the receiver and
     * removes the network observer. It also drops the queued addresses and the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d("HomeFragment onDestroy")
        context?.unbindService(mServiceConnection)
        mMulticastLock?.release()
        mMulticastLock = null
        mGroupFragment = null
        mFixtureFragment = null
        mqttConnectCallback = null

        mListFixtureAddress.clear()
        mListGroupAddress.clear()
        mListAutoAddress.clear()
        mListDeviceObj.clear()
        mPresenter?.destroy()
        mPresenter = null

        context?.let { ctx->
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mHomeReceiver)
            mNetObserver?.let {
                connectionStateMonitor?.removeObserver(it)
            }
        }
    }

    /**
     * Binds each DeviceObject's name into a popup row and marks the text view as selected.
     */
    inner class DeviceAdapter(layoutId: Int, list: List<DeviceObject>) :
        CustomBaseAdapter<DeviceObject, DeviceAdapter.DeviceHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View):DeviceAdapter.DeviceHolder{
            return DeviceHolder(view)
        }

        override fun onBindCustomViewHolder(vh: DeviceAdapter.DeviceHolder, obj: DeviceObject) {
            vh.brainName.text = obj.deviceName
            vh.brainName.isSelected = true
        }

        inner class DeviceHolder(itemView: View): CustomBaseHolder(itemView) {
            val brainName: TextView = itemView.findViewById(R.id.tv_item_cpu_name)
        }
    }

    companion object {
        private const val REQUEST_CODE_SWITCH_WIFI = 0x1111
        /**
         * onCreate uses these tags to find existing child fragments after recreation.
         */
        private const val TAG_HOME_FIXTURES_FRAGMENT = "HomeFixturesFragment"
        private const val TAG_HOME_AUTO_FRAGMENT = "HomeAutoFragment"
        private const val TAG_HOME_GROUPS_FRAGMENT = "HomeGroupsFragment"
        private const val TAG_HOME_FAVORITE_FRAGMENT = "HomeFavoriteFragment"
        private const val KEY_CURRENT_SELECTED_POSITION = "key_current_selected_position"
        private const val TAG = "HomeFragment"

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
