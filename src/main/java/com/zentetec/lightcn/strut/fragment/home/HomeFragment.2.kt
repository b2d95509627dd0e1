/*
 * Runs the home screen: a toolbar selector for the current brain (a stored DeviceObject) or for a
 * device reached in AP mode, above four tabs of child fragments. Choosing a brain through
 * loadTargetBrainInfo sets BrainManager state, asks the presenter for brain info, runs service
 * discovery to refresh the brain's IP and reconnects MQTT. Presenter callbacks then drive a
 * sequential download of fixture, group and automation details, but only when Realm holds no
 * matching fixture rows. State is shared through BrainManager, the target IP in ApiFactory, the
 * Realm database and the title text, which also records whether AP mode is active. Local
 * broadcasts and a bound StrutService, whose auto update is switched on in onResume and off in
 * onPause, feed changes back into this flow.
 */
package com.zentetec.lightcn.strut.fragment.home

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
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
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureAddressesResponse
import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.NsdHelper
import com.zentetec.lightcn.common.manager.StrutMqttManager
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.realmObject.DeviceObject
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.ConnectionStateMonitor
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.StrutMainActivity
import com.zentetec.lightcn.strut.fragment.home.automations.HomeAutoFragment
import com.zentetec.lightcn.strut.fragment.home.favorite.HomeFavoriteFragment
import com.zentetec.lightcn.strut.fragment.home.fixtures.HomeFixturesFragment
import com.zentetec.lightcn.strut.fragment.home.groups.HomeGroupsFragment
import com.zentetec.lightcn.strut.service.IStrutService
import com.zentetec.lightcn.strut.service.StrutService
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_home.*
import java.lang.ref.WeakReference
import rx.Subscription

/**
 * Implements HomeContract.View, so the presenter reports every request result through the show*
 * methods below, and those methods decide the next request.
 */
class HomeFragment : BaseFragment(), HomeContract.View {

    //========================================================================================== ListDevice
    private var mIService: IStrutService? = null
    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, then destroyed and
     * nulled in onDestroy. Every call goes through ?., so results arriving after onDestroy start
     * nothing new.
     */
    private var mPresenter: HomeContract.Presenter? = null

    /**
     * Queue of group address chunks. The head is the chunk being read, and
     * showFixtureAddressesOfGroups pops it by index.
     */
    private val mListGroupAddress = ArrayList<List<Int>>()

    /**
     * Unmanaged copies of every stored DeviceObject, refilled by initCpuData. The popup adapter
     * holds this same list, so clearing or refilling it and then notifying updates the popup.
     */
    private val mListDeviceObj = ArrayList<DeviceObject>()
    /**
     * Created only on the first showBrainWindow, so notifyDataSetChanged calls made before that do
     * nothing.
     */
    private var mAdapterDevice: DeviceAdapter? = null


    //========================================================================================== Sub Fragment
    private var mTabTitles: Array<String>? = null
    /**
     * Child fragments of the four tabs. Each is created lazily in selectedIndex, or looked up by
     * tag in onCreate after the fragment is recreated.
     */
    private var mFavoriteFragment: HomeFavoriteFragment? = null
    private var mFixtureFragment: HomeFixturesFragment? = null
    private var mGroupFragment: HomeGroupsFragment? = null
    private var mAutoFragment: HomeAutoFragment? = null

    /**
     * Queue of fixture address chunks. After each detail read, the finished chunk is removed by
     * equality and the new head is read next.
     */
    private val mListFixtureAddress = ArrayList<List<Int>>()


    //========================================================================================== Param
    private var mStrutMainActivity: StrutMainActivity? = null

    /**
     * Held only while a discovery in startBonJor runs. It is released when the listener reports a
     * result, timeout or error, before a new lock is taken, and in onDestroy.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null
    /**
     * Subscription of the running device discovery. It is cancelled on a new discovery, in AP
     * mode, on a forced-local valid brain, in onSaveInstanceState and in onStop.
     */
    private var mSubscription: Subscription? = null

    /**
     * Selected tab index. It defaults to 1 in onCreate, is restored from saved state, and is read
     * back from the TabLayout in onPause.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Set when the brain list may have changed, or when initData runs outside AP mode. onResume
     * then runs useBrainMode, and loadTargetBrainInfo clears the flag again.
     */
    private var isNeedReloadBrain = false
    /**
     * Keeps a strong reference to the MQTT callback, because MqttCallback itself holds this
     * fragment only weakly.
     */
    private var mqttConnectCallback: StrutMqttManager.ConnectCallback? = null

    /**
     * Built once in showBrainWindow and reused for every later opening.
     */
    private var brainPopupWindow: PopupWindow? = null

    private var connectionStateMonitor: ConnectionStateMonitor? = null
    /**
     * Only logs network changes. It is registered with observeForever, so it is not tied to a
     * lifecycle and onDestroy must remove it.
     */
    private var mNetObserver: Observer<NetworkInfo>? = null




    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()

        private const val TAG = "HomeFragment"

        /**
         * Bundle key for mCurrentIndex, written in onSaveInstanceState and read in onCreate.
         */
        private const val KEY_CURRENT_SELECTED_POSITION = "key_current_selected_position"

        /**
         * Each tag is used both when adding a child in selectedIndex and when finding it in
         * onCreate, so the two uses must stay identical.
         */
        private const val TAG_HOME_FAVORITE_FRAGMENT = "HomeFavoriteFragment"
        private const val TAG_HOME_FIXTURES_FRAGMENT = "HomeFixturesFragment"
        private const val TAG_HOME_GROUPS_FRAGMENT = "HomeGroupsFragment"
        private const val TAG_HOME_AUTO_FRAGMENT = "HomeAutoFragment"

        /**
         * Compared in onActivityResult to recognise the return from the system Wi-Fi settings
         * started by the brain-info click.
         */
        private const val REQUEST_CODE_SWITCH_WIFI = 0x1111

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Sets up the presenter, tab index, child references, titles, network observer, receiver and
     * service binding before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = HomePresenter()

        // Default tab when nothing is saved, e.g. on first launch the second title, fixtures, is
        // shown.
        mCurrentIndex = 1
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(KEY_CURRENT_SELECTED_POSITION)

            // After recreation the FragmentManager restores the children itself. Finding them by
            // tag stops selectedIndex from adding a second instance under the same tag.
            mFixtureFragment = childFragmentManager.findFragmentByTag(TAG_HOME_FIXTURES_FRAGMENT) as HomeFixturesFragment?
            mGroupFragment = childFragmentManager.findFragmentByTag(TAG_HOME_GROUPS_FRAGMENT) as HomeGroupsFragment?
            mAutoFragment = childFragmentManager.findFragmentByTag(TAG_HOME_AUTO_FRAGMENT) as HomeAutoFragment?
            mFavoriteFragment = childFragmentManager.findFragmentByTag(TAG_HOME_FAVORITE_FRAGMENT) as HomeFavoriteFragment?
        }
        //-------------------------------------------------------------------------------------------- Init Tab Title
        mTabTitles = arrayOf(
            getString(R.string.favorites),
            getString(R.string.fixtures),
            getString(R.string.com_groups),
            getString(R.string.automations)
        )

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true)

        context?.let { tempCtx ->
            //-------------------------------------------------------------------------------------------- Dynamic Network Change
            connectionStateMonitor = ConnectionStateMonitor(tempCtx)
            mNetObserver = Observer { networkInfo ->
                if (networkInfo != null) {
                    val ssid = NetUtils.getCurrentSsid(tempCtx)
                    LogToCloudUtils.saveLogToFile("NetMonitor: networkInfo isConnected=${networkInfo.isConnected}, ssid=$ssid")
                } else {
                    LogToCloudUtils.saveLogToFile("NetMonitor: networkInfo is null")
                }
            }
            mNetObserver?.let { connectionStateMonitor?.observeForever(it) }

            //-------------------------------------------------------------------------------------------- Register Broadcast RECEIVER
            val intentFilter = IntentFilter().apply {
                addAction("com.zentetec.lightcn.action.ADD_CPU_SUCCESS")
                addAction("com.zentetec.lightcn.action.REMOVE_CPU_SUCCESS")
                addAction("com.zentetec.lightcn.action.USE_AP_MODE")
                addAction("com.zentetec.lightcn.action.BRAIN_STATUS_CHANGED")
                addAction("com.zentetec.lightcn.action.BRAIN_LIST_CHANGED")
                addAction("com.zentetec.lightcn.action.CPU_NAME_CHANGED")
                addAction("com.zentetec.lightcn.action.AWS_TOKEN_INVALID")
            }
            // Listens only through LocalBroadcastManager, so only in-process senders reach
            // mHomeReceiver. It is unregistered in onDestroy.
            LocalBroadcastManager.getInstance(tempCtx).registerReceiver(mHomeReceiver, intentFilter)
        }
        // Binding starts here, but mIService stays null until onServiceConnected. Until then, the
        // setAutoUpdate calls in onResume and onPause do nothing.
        initService()
    }


    /**
     * Wires the tabs, the brain selector and the initial tab. The presenter is attached first so
     * later calls have a view to report to.
     */
    override fun initViews() {
        initToolbar()

        mPresenter?.attach(this)

        mStrutMainActivity?.showRightMenu()
        // Tabs are added in title order, so positions 0 to 3 match the four cases in
        // selectedIndex.
        mTabTitles?.forEach {
            tab_home.addTab(tab_home.newTab().setText(it))
        }
        // Reselecting a tab also calls selectedIndex, which re-shows that child and hides the
        // others.
        tab_home.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                selectedIndex(tab?.position ?: 0)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedIndex(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

        // The checkbox is visible only in brain mode with at least one stored brain (set in
        // useBrainMode). Tapping then toggles the popup. In AP mode, or with no brains, a dialog
        // offers the Wi-Fi settings instead.
        ll_brain_info.setOnClickListener {
            context?.let {
                if (cbx_brain_selected.visibility == View.VISIBLE) {
                    cbx_brain_selected.isChecked = !cbx_brain_selected.isChecked
                    if (cbx_brain_selected.isChecked) {
                        showBrainWindow()
                    } else {
                        dismissBrainWidow()
                    }
                }else{
                    showMsgDialog(getString(R.string.STRUT), getString(R.string.disconnect_ap_mode_tip), DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                        // The result is ignored; on return, onActivityResult probes for an AP
                        // device whatever the user did.
                        startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_SWITCH_WIFI)
                    }, DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    })
                }
            }
        }
        tab_home.getTabAt(mCurrentIndex)?.select()
        // Calling selectedIndex directly as well does no harm when the tab listener already ran:
        // the child then exists, so the second transaction only shows and hides.
        selectedIndex(mCurrentIndex)

        updateBrainControlStatus()

        PrefUtils.writeBoolean("key_is_now_on_config_net", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SWITCH_WIFI) {
            // Runs for any result code, so returning from Wi-Fi settings always probes the AP
            // address through the presenter.
            mPresenter?.getApCpuInfo("10.10.10.1")
        }
    }

    /**
     * Picks the status dot, with local control winning over cloud control, e.g. localControl=false
     * and cloudControl=true gives the cloud drawable. It acts only while the icon is visible,
     * which is only in brain mode.
     */
    private fun updateBrainControlStatus() {
        if (iv_brain_status?.visibility == View.VISIBLE) {
            context?.let {
                if (BrainManager.localControl) {
                    iv_brain_status.setBackgroundResource(R.drawable.shape_brain_local_online)
                } else {
                    if (BrainManager.cloudControl) {
                        iv_brain_status.setBackgroundResource(R.drawable.shape_brain_cloud_online)
                    } else {
                        iv_brain_status.setBackgroundResource(R.drawable.shape_brain_offline)
                    }
                }
            }
        }
    }

    private fun initToolbar() {
        (activity as? BaseActivity)?.apply {
            setToolbar(toolbar_home, tv_home_left_title)
        }
        setToolbarTitle(getString(R.string.app_home), true)
        setToolbarBackButton(false, false)
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. The binding is undone in onDestroy with the
     * same mServiceConnection.
     */
    private fun initService() {
        context?.let {
            val intent = Intent(it, StrutService::class.java)
            it.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The first call builds the popup and its adapter over mListDeviceObj. Every call then shows
     * the popup below the toolbar.
     */
    private fun showBrainWindow() {
        if (brainPopupWindow == null) {
            val listView = LayoutInflater.from(context).inflate(R.layout.layout_pop_brain, null) as RecyclerView

            brainPopupWindow = PopupWindow(context).also { pw ->
                pw.isFocusable = true
                pw.contentView = listView
                pw.width = resources.getDimensionPixelSize(R.dimen.x350)
                pw.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The popup is focusable, so an outside tap can dismiss it. This listener keeps
                // the checkbox in step with the popup however it closes.
                pw.setOnDismissListener {
                    cbx_brain_selected.isChecked = false
                }
            }

            mAdapterDevice = DeviceAdapter(R.layout.adapter_home_cpu_name_item, mListDeviceObj)
            listView.adapter = mAdapterDevice
            listView.layoutManager = LinearLayoutManager(context)
            listView.addItemDecoration(LinearItemDivider(-1))

            mAdapterDevice?.setOnItemClickListener { _, obj, i ->
                LogUtil.d("HomeFragment cpu position=$i  current mac=${BrainManager.deviceObject?.staMac}, target mac=${obj.staMac}")
                tv_home_brain_title.text = obj.deviceName

                cbx_brain_selected.isChecked = false
                dismissBrainWidow()

                // Runs before loading the chosen brain. If it removes the fixture rows,
                // isHasDataInDb later reports none and the new brain's data is downloaded.
                DbUtils.deleteAllExcludeCpu()
                loadTargetBrainInfo(obj)
            }
        }

        activity?.let { activity ->
            val mPoint = Point()
            activity.windowManager.defaultDisplay.getSize(mPoint)
            // Horizontal offset that centres the popup, assuming the toolbar starts at the
            // screen's left edge, e.g. a 1080 px screen and a 350 px popup give x = 730, and an
            // offset of x / 2 = 365.
            val x = mPoint.x - (brainPopupWindow?.width
                ?: 0)

            brainPopupWindow?.showAsDropDown((activity.findViewById(R.id.toolbar_home) as Toolbar), x / 2, 0)
        }
    }

    private fun dismissBrainWidow() {
        brainPopupWindow?.let { pw ->
            if (pw.isShowing) pw.dismiss()
        }
    }

    /**
     * A pending reload chosen by initData or the receiver is carried out here. Auto update is
     * re-enabled only once the service is bound.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedReloadBrain) {
            useBrainMode()
        }
        mIService?.setAutoUpdate(true)

        PrefUtils.writeBoolean("key_is_now_on_ota", false)
        PrefUtils.writeBoolean("key_is_now_on_config_net", false)
    }

    override fun lazyFetchData() {
        initData()
    }

    private fun autoHandleWiFiSwitch() {
        if (WacUserManager.getInstance().isEnableAP) {
            mPresenter?.getApCpuInfo("10.10.10.1")
        } else {
            if (isCurrentModeAP()) {
                DbUtils.deleteAllExcludeCpu()
                useBrainMode()
            }
        }
    }

    /**
     * The mode is read from the title: useApMode writes "AP: <name>", and the check ignores case,
     * e.g. "AP: STRUT_Hall" gives true.
     */
    private fun isCurrentModeAP(): Boolean {
        return tv_home_brain_title.text.toString().contains("AP:", true)
    }

    /**
     * With AP enabled, stored data except CPU rows is cleared and the AP is probed now. Otherwise
     * the brain is chosen later, by onResume through isNeedReloadBrain.
     */
    private fun initData() {
        if (WacUserManager.getInstance().isEnableAP) {
            DbUtils.deleteAllExcludeCpu()
            mPresenter?.getApCpuInfo("10.10.10.1")
        } else {
            isNeedReloadBrain = true
        }
    }

    /**
     * Puts the screen into AP mode: it cancels presenter requests, hides the selector and status
     * icon, stops discovery, empties the brain list and points ApiFactory at the AP address.
     */
    private fun useApMode(apName: String) {
        // Switching to AP mode cancels all pending requests
        LogUtil.d("HomeFragment useApMode now")
        LogToCloudUtils.saveLogToFile("Mode: AP")

        mPresenter?.cancel()
        cbx_brain_selected.visibility = View.GONE
        cbx_brain_selected.isChecked = false

        iv_brain_status.visibility = View.GONE

        dismissLoading()
        mSubscription?.unsubscribe()
        mSubscription = null

        mListDeviceObj.clear()
        mAdapterDevice?.notifyDataSetChanged()

        tv_home_brain_title.text = String.format("AP: %s", apName)
        // Every later presenter request goes to this address until another setTargetBaseIp call.
        ApiFactory.setTargetBaseIp("10.10.10.1")
    }

    /**
     * Reloads the stored brains and selects the one whose MAC was saved last, or the first one.
     * With none stored, it clears brain data and hides the selector.
     */
    private fun useBrainMode() {
        LogUtil.d("HomeFragment useBrainMode now")
        LogToCloudUtils.saveLogToFile("Mode: Brain")

        mPresenter?.cancel()
        // Clears the previous brain's state before a new one is chosen by loadTargetBrainInfo.
        BrainManager.clear()

        initCpuData()

        if (mListDeviceObj.size > 0) {
            cbx_brain_selected.visibility = View.VISIBLE

            iv_brain_status.visibility = View.VISIBLE

            var position = 0
            val currentMac = LocalDataDbUtils.readCurrentMac()
            var findIt = false
            // Counts the entries before a match, e.g. stored MAC "B" in [A, B, C] gives position
            // 1. A null or empty saved MAC never matches, even against a device with the same
            // empty value.
            for (obj in mListDeviceObj) {
                if (obj.staMac == currentMac) {
                    if (!currentMac.isNullOrEmpty()) {
                        findIt = true
                        break
                    }
                }
                position++
            }
            // With no match, position would equal the list size. It is reset to 0 and the stale
            // saved MAC is removed.
            if (!findIt) {// Current mac not exist
                position = 0
                LocalDataDbUtils.removeCurrentMac()
            }
            tv_home_brain_title.text = mListDeviceObj[position].deviceName
            loadTargetBrainInfo(mListDeviceObj[position])
        } else {
            // No brains stored: keep only local data
            DbUtils.deleteAllExcludeLocal()

            tv_home_brain_title.text = ""

            cbx_brain_selected.visibility = View.GONE
            cbx_brain_selected.isChecked = false

            iv_brain_status.visibility = View.GONE
        }
    }

    /**
     * Returns the index of the device with the given non-empty mac, or -1 if none matches.
     */
    private fun findMacPosition(targetMac: String?, allDeviceObj: ArrayList<DeviceObject>): Int {
        // Example: target "B" in [A, B] returns 1. A null or empty target returns -1 even if some
        // device has that MAC.
        for ((index, obj) in allDeviceObj.withIndex()) {
            if (obj.staMac == targetMac && !targetMac.isNullOrEmpty()) {
                return index
            }
        }
        return -1
    }

    /**
     * copyFromRealm returns detached objects, so the list and adapter can read them without a live
     * Realm query. Clearing first means duplicates never build up across calls.
     */
    private fun initCpuData() {
        Realm.getDefaultInstance().run {
            val cpuRealmList = where(DeviceObject::class.java).findAll()
            mListDeviceObj.clear()
            mListDeviceObj.addAll(copyFromRealm(cpuRealmList))
            mAdapterDevice?.notifyDataSetChanged()
        }
        LogUtil.d(TAG, "initCpuData size=${mListDeviceObj.size}")
    }

    /**
     * Makes brainObj the current brain. The order is: cancel pending requests, show loading, store
     * the brain and its MAC, reset the control flags, then run the local info request, discovery
     * and MQTT.
     */
    private fun loadTargetBrainInfo(brainObj: DeviceObject) {
        mPresenter?.cancel()

        mStrutMainActivity?.showLoading(null, String.format(getString(R.string.search_cpu_format), brainObj.deviceName), true)

        // BrainManager.deviceObject is read later by MqttCallback and by the discovery listener,
        // so it must be set before either starts.
        BrainManager.deviceObject = brainObj// Set data
        val mac = brainObj.staMac
        // Saved so that the next useBrainMode reselects this brain.
        LocalDataDbUtils.saveCurrentMac(mac)

        isNeedReloadBrain = false
        // Both flags start false, so the status dot shows offline until a local or cloud path sets
        // one of them.
        BrainManager.cloudControl = false
        BrainManager.localControl = false

        //Step 1:: First start get info and discovery bonjour
        startGetBrainInfo(brainObj, true)
        startBonJor(brainObj)

        //Step 2:: Second reconnect MQTT
        mqttConnectCallback = MqttCallback(this)
        // When the connection succeeds, the callback subscribes to the brain's clientId and,
        // without local control, requests brain info again with forceLocal=false.
        StrutMqttManager.mqttConnect(mqttConnectCallback)
    }

    /**
     * Shows the child fragment of the selected tab and hides the others
     */
    fun selectedIndex(index: Int) {
        mCurrentIndex = index
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        when (index) {
            0 -> {
                // Lazily created on first selection and added under its tag, so onCreate can find
                // it after recreation.
                if (mFavoriteFragment == null) {
                    mFavoriteFragment = HomeFavoriteFragment.newInstance()
                    transaction.add(R.id.fl_home_container, mFavoriteFragment!!, TAG_HOME_FAVORITE_FRAGMENT)
                }
                transaction.show(mFavoriteFragment!!)
                mFixtureFragment?.let {
                    transaction.hide(it)
                }
                mGroupFragment?.let {
                    transaction.hide(it)
                }
                mAutoFragment?.let {
                    transaction.hide(it)
                }
            }
            1 -> {
                if (mFixtureFragment == null) {
                    mFixtureFragment = HomeFixturesFragment.newInstance()
                    transaction.add(R.id.fl_home_container, mFixtureFragment!!, TAG_HOME_FIXTURES_FRAGMENT)
                }
                transaction.show(mFixtureFragment!!)
                mFavoriteFragment?.let {
                    transaction.hide(it)
                }
                mGroupFragment?.let {
                    transaction.hide(it)
                }
                mAutoFragment?.let {
                    transaction.hide(it)
                }
            }
            2 -> {
                if (mGroupFragment == null) {
                    mGroupFragment = HomeGroupsFragment.newInstance()
                    transaction.add(R.id.fl_home_container, mGroupFragment!!, TAG_HOME_GROUPS_FRAGMENT)
                }
                transaction.show(mGroupFragment!!)
                mFavoriteFragment?.let {
                    transaction.hide(it)
                }
                mFixtureFragment?.let {
                    transaction.hide(it)
                }
                mAutoFragment?.let {
                    transaction.hide(it)
                }
            }
            3 -> {
                if (mAutoFragment == null) {
                    mAutoFragment = HomeAutoFragment.newInstance()
                    transaction.add(R.id.fl_home_container, mAutoFragment!!, TAG_HOME_AUTO_FRAGMENT)
                }
                transaction.show(mAutoFragment!!)
                mFavoriteFragment?.let {
                    transaction.hide(it)
                }
                mFixtureFragment?.let {
                    transaction.hide(it)
                }
                mGroupFragment?.let {
                    transaction.hide(it)
                }
            }
        }
        transaction.commit()
    }

    /**
     * Builds the AP name from the device name, e.g. "X" becomes "STRUT_X" and the title "AP:
     * STRUT_X". If the title already contains that name, nothing happens, so repeated probes of
     * the same AP do not reset data.
     */
    override fun showApCpuInfo(obj: DeviceObject) {
        BrainManager.clear()
        BrainManager.deviceObject = obj

        val apName = "STRUT_${BrainManager.deviceObject?.deviceName}"
        if (!tv_home_brain_title.text.toString().contains(apName, true)) {
            DbUtils.deleteAllExcludeCpu()
            useApMode(apName)
            val apIp = obj.ip
            // Without an IP, the screen switches to AP mode but no data is fetched and
            // localControl stays false.
            if (apIp != null) {
                BrainManager.localControl = true
                startGetDeviceData(apIp)
            }
        }
    }

    /**
     * Acts only while in AP mode: it clears the AP device and falls back to brain mode. A failed
     * probe in brain mode is ignored.
     */
    override fun showApCpuFail(ip: String) {
        if (isCurrentModeAP()) {
            BrainManager.localControl = false
            BrainManager.deviceObject = null

            DbUtils.deleteAllExcludeCpu()
            useBrainMode()
        }
    }

    /**
     * On a reachable brain, it reloads the stored list and selects the entry with the same MAC. If
     * no stored entry matches, it returns before fetching any data. With a null IP, it keeps the
     * current selection and startGetDeviceData keeps the current target IP.
     */
    override fun showBrainValid(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainValid force=$forceLocal")
        dismissLoading()
        if (obj.ip != null) {
            initCpuData()
            val selectPosition = findMacPosition(obj.staMac, mListDeviceObj)

            val deviceObj = mListDeviceObj.getOrNull(selectPosition) ?: return
            tv_home_brain_title.text = deviceObj.deviceName
            BrainManager.deviceObject = deviceObj

            // Enforce use local mode
            if (forceLocal) {
                mSubscription?.unsubscribe()
                BrainManager.localControl = true
            }
        }
        startGetDeviceData(obj.ip)
    }

    /**
     * A non-forced failure dismisses the loading dialog. A forced-local failure leaves it showing.
     */
    override fun showBrainInvalid(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainInvalid force=$forceLocal")
        if (!forceLocal) {
            dismissLoading()
        }
    }

    /**
     * Treated exactly like an invalid brain.
     */
    override fun showBrainTimeout(obj: DeviceObject, forceLocal: Boolean) {
        LogUtil.d("showBrainTimeout force=$forceLocal")
        showBrainInvalid(obj, forceLocal)
    }

    //========================================================================================== Fixture Address
    override fun showFixtureAddresses(fixtureListResponse: FixtureAddressesResponse) {
        // First stage of the download chain. An empty or null list skips straight to group
        // addresses. Otherwise the addresses are split with listChunked and the first chunk is
        // read.
        fixtureListResponse.addr.let {
            if (it.isNullOrEmpty()) {
                mPresenter?.getGroupAddressList()
            } else {
                mListFixtureAddress.clear()
                mListFixtureAddress.addAll(it.listChunked())
                mPresenter?.readFixtures(mListFixtureAddress[0])
            }
        }
    }

    /**
     * A failure does not stop the chain; it moves on to the group stage.
     */
    override fun showFixtureAddressesFail() {
        mPresenter?.getGroupAddressList()
    }

    //========================================================================================== Fixture Detail
    override fun showFixturesDetail(addresses: List<Int>, fixtureListReadResponse: FixtureListReadResponse) {
        // Success and failure both remove the finished chunk by equality and read the next one.
        // Example: chunks [c1, c2] are read as c1, then c2, then the group address list is
        // requested.
        mListFixtureAddress.remove(addresses)
        if (mListFixtureAddress.isNotEmpty()) {
            mPresenter?.readFixtures(mListFixtureAddress[0])
        } else {
            mPresenter?.getGroupAddressList()
        }
    }

    override fun showFixturesDetailFail(addresses: List<Int>) {
        mListFixtureAddress.remove(addresses)
        if (mListFixtureAddress.isNotEmpty()) {
            mPresenter?.readFixtures(mListFixtureAddress[0])
        } else {
            mPresenter?.getGroupAddressList()
        }
    }

    //========================================================================================== Group Address
    override fun showGroupAddresses(responseAddress: GroupAddressesResponse) {
        // Second stage. An empty list moves on to automations. Otherwise the group addresses are
        // chunked and the first chunk's fixture addresses are requested.
        responseAddress.addr.let {
            if (it.isNullOrEmpty()) {
                mPresenter?.getAutoAddressList()
            } else {
                mListGroupAddress.clear()
                mListGroupAddress.addAll(it.listChunked())
                showLoading(getString(R.string.get_groups), getString(R.string.get_groups_msg), true)
                mPresenter?.getFixtureAddressesOfGroups(mListGroupAddress[0])
            }
        }
    }

    override fun showGroupAddressesFail() {
        mPresenter?.getAutoAddressList()
    }

    //========================================================================================== Group Detail Address
    override fun showFixtureAddressesOfGroups(response: GroupListReadResponse) {
        // Pops the head by index. When the queue is empty, the chain moves on to automation
        // addresses.
        if (mListGroupAddress.isNotEmpty()) {
            mListGroupAddress.removeAt(0)
        }
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.getFixtureAddressesOfGroups(mListGroupAddress[0])
        } else {
            mPresenter?.getAutoAddressList()
        }
    }

    /**
     * A failed chunk abandons the remaining group chunks and continues with automations.
     */
    override fun showFixtureAddressesOfGroupsFail(groupsAddress: List<Int>) {
        mPresenter?.getAutoAddressList()
    }

    //========================================================================================== Auto Address
    private val mListAutoAddress = ArrayList<Int>()
    /**
     * Last stage, where each automation is read by its own address. An empty list ends the chain
     * by dismissing the loading dialog.
     */
    override fun showAutoAddresses(autoAddressesResponse: AutoAddressesResponse) {
        autoAddressesResponse.addr.let {
            if (it.isNullOrEmpty()) {
                dismissLoading()
            } else {
                mListAutoAddress.clear()
                mListAutoAddress.addAll(it)
                showLoading(getString(R.string.get_automation), getString(R.string.get_automation_msg), true)
                mPresenter?.readAutosDetail(mListAutoAddress[0])
            }
        }
    }

    override fun showAutoAddressesFail() {
        dismissLoading()
    }

    //========================================================================================== Auto Detail
    override fun showAutosDetail(address: Int, autoReadResponse: AutoReadResponse) {
        // With an Int argument, remove(address) removes by value, not by index, e.g. removing 7
        // from [7, 9] leaves [9], which is then read.
        mListAutoAddress.remove(address)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutosDetail(mListAutoAddress[0])
        } else {
            dismissLoading()
        }
    }

    /**
     * Unlike the earlier stages, a failure here ends the chain and leaves the remaining automation
     * addresses unread.
     */
    override fun showAutosDetailFail(address: Int) {
        dismissLoading()
    }

    /**
     * Looks for the brain on the local network and, if its IP has changed, saves the new one and
     * requests brain info locally again.
     */
    private fun startBonJor(brainObj: DeviceObject) {
        if (mSubscription?.isUnsubscribed == false) {
            mSubscription?.unsubscribe()
        }
        val brainMac = brainObj.staMac
        LogUtil.d(TAG, "startBonJor $brainMac")
        context?.let {
            mMulticastLock?.release()
            // The lock is reference-counted, so each acquire here needs exactly one release. That
            // is why every exit path releases it and then nulls the field.
            mMulticastLock = (BaseApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createMulticastLock("multicastLock")?.also { lock ->
                lock.setReferenceCounted(true)
                lock.acquire()
            }
            // Passes the MAC without colons, minus its first six characters, e.g.
            // "A1:B2:C3:D4:E5:F6" becomes "A1B2C3D4E5F6" and then "D4E5F6". A MAC shorter than six
            // characters after removing the colons makes substring throw.
            mSubscription = NsdHelper.checkDevice(
                brainMac.replace(":", "").substring(6),
                object : NsdHelper.OnCheckDeviceListener {
                    override fun onFoundDevice(deviceInfo: NsdHelper.DeviceInfo) {
                        LogUtil.d("startBonJor device info name=${deviceInfo.name}, mac=${deviceInfo.lastSixMac}, ip=${deviceInfo.ip}")
                        mMulticastLock?.release()
                        mMulticastLock = null
                        mSubscription?.unsubscribe()
                        // Compared with the IP of the brain passed in. The retry then uses
                        // whatever BrainManager.deviceObject holds after saveNewIp.
                        if (deviceInfo.ip != brainObj.ip) {
                            BrainManager.saveNewIp(deviceInfo.ip)
                            context?.let {
                                BrainManager.deviceObject?.let { brainObj ->
                                    startGetBrainInfo(brainObj, true)
                                }
                            }
                        }
                    }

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
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first avoids duplicate items when other menu owners have already added theirs.
        menu.clear()
        inflater.inflate(R.menu.menu_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_home_add) {
            mStrutMainActivity?.startAddStartFragment()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * In forced mode with a known IP, ApiFactory is first pointed at that IP. Otherwise the
     * request goes to whatever target is already set. MqttCallback relies on the default of false.
     */
    private fun startGetBrainInfo(brainObj: DeviceObject, forceLocal: Boolean = false) {
        LogUtil.d("startGetBrainInfo forceLocal=$forceLocal")
        val localIp = brainObj.ip
        if (forceLocal && !localIp.isNullOrEmpty()) {
            ApiFactory.setTargetBaseIp(localIp)
            mPresenter?.getBrainInfo(brainObj, forceLocal)
        } else {
            mPresenter?.getBrainInfo(brainObj, forceLocal)
        }
    }

    /**
     * A null or empty IP keeps the previous target. Any stored fixture rows skip the download, so
     * the chain starting with getFixtureAddressList runs only on an empty table.
     */
    private fun startGetDeviceData(apIp: String?) {
        LogUtil.d("startGetDeviceData")
        if (!apIp.isNullOrEmpty()) {
            ApiFactory.setTargetBaseIp(apIp)
        }
        if (isHasDataInDb().not()) {
            showLoading(getString(R.string.get_fixtures), getString(R.string.get_fixtures_msg), true)
            mPresenter?.getFixtureAddressList()
        } else {
            dismissLoading()
        }
    }

    private fun isHasDataInDb(): Boolean {
        Realm.getDefaultInstance().let {
            // True when at least one FixtureObject row has type below 4.
            val list = it.copyFromRealm(it.where(FixtureObject::class.java).lessThan("type", 4).findAll().sort("name"))
            return list.isNotEmpty()
        }
    }

    /**
     * On confirmation, it signs out, starts the account screen through an implicit action and
     * finishes the host activity. There is no cancel action.
     */
    fun showLoginExpired() {
        mStrutMainActivity?.showMsgDialog(getString(R.string.account_expired),
            getString(R.string.login_expired_tip),
            DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                WacUserManager.getInstance().signOut()
                activity?.run {
                    startActivity(Intent().apply {
                        action = "com.zentetec.lightcn.action.START_ACCOUNT_ACTIVITY"
                    })
                }
                activity?.finish()
            },
            null)
    }

    override fun onPause() {
        super.onPause()
        // Read from the TabLayout so that onSaveInstanceState stores the tab actually showing.
        mCurrentIndex = tab_home.selectedTabPosition
        mIService?.setAutoUpdate(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_SELECTED_POSITION, mCurrentIndex)
        mSubscription?.unsubscribe()
    }

    /**
     * Keeps the host only when it is a StrutMainActivity. With any other host, every call made
     * through mStrutMainActivity does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StrutMainActivity) {
            mStrutMainActivity = context
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops discovery when the fragment is no longer visible. The next loadTargetBrainInfo
        // starts a new one.
        mSubscription?.unsubscribe()
        mSubscription = null
    }

    override fun onDetach() {
        super.onDetach()
        mStrutMainActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached together with the views, because presenter callbacks touch view fields.
        mPresenter?.detach()
    }

    /**
     * Final cleanup: it unbinds the service, releases the lock, drops child and callback
     * references, empties all queues, destroys the presenter and removes the receiver and network
     * observer.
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

        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mHomeReceiver)
            mNetObserver?.let { it1 -> connectionStateMonitor?.removeObserver(it1) }
        }
    }


    /**
     * Kept as a nested class with a WeakReference, so the MQTT manager holding this callback does
     * not keep the fragment from being collected.
     */
    class MqttCallback(fragment: HomeFragment) : StrutMqttManager.ConnectCallback {
        var srfHome = WeakReference(fragment)

        /**
         * Subscribes only on success with a non-empty clientId. Brain info is then requested
         * without forcing local, but only when local control was not already set.
         */
        override fun onResult(success: Boolean) {
            val code = BrainManager.deviceObject?.clientId
            if (success && !code.isNullOrEmpty()) {
                StrutMqttManager.subscribe(code)
                if (!BrainManager.localControl) {
                    BrainManager.deviceObject?.let {
                        srfHome.get()?.startGetBrainInfo(it)
                    }
                }
            }
        }

        /**
         * Shows the login-expired dialog only while the fragment is added and has a context.
         */
        override fun onProvideFail() {
            val srf = srfHome.get()
            if (srf?.isAdded == true && srf.context != null) {
                srfHome.get()?.showLoginExpired()
            }
        }
    }

    inner class DeviceAdapter(layoutId: Int, list: List<DeviceObject>) : CustomBaseAdapter<DeviceObject, DeviceAdapter.DeviceHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): DeviceHolder {
            return DeviceHolder(view)
        }

        override fun onBindCustomViewHolder(vh: DeviceHolder, obj: DeviceObject) {
            vh.brainName.text = obj.deviceName
            vh.brainName.isSelected = true
        }

        inner class DeviceHolder(itemView: View) : CustomBaseHolder(itemView) {
            val brainName: TextView = itemView.findViewById(R.id.tv_item_cpu_name)
        }
    }

    //========================================================================================== Broadcast
    private val mHomeReceiver = object : BroadcastReceiver() {
        // Handles the in-process actions registered in onCreate. Mode checks use the title view,
        // which can be null outside the view lifecycle.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                LogUtil.d("HomeFragment mHomeReceiver action = ${intent.action}")
                when (intent.action) {
                    "com.zentetec.lightcn.action.USE_AP_MODE" -> {
                        mPresenter?.getApCpuInfo("10.10.10.1")
                    }
                    "com.zentetec.lightcn.action.ADD_CPU_SUCCESS", "com.zentetec.lightcn.action.REMOVE_CPU_SUCCESS" -> {
                        // Only flags the change; the brain list is reloaded in the next onResume.
                        isNeedReloadBrain = true
                    }
                    "com.zentetec.lightcn.action.BRAIN_LIST_CHANGED" -> {
                        if (tv_home_brain_title != null && !isCurrentModeAP() && context != null) {
                            // If the title no longer names the current brain, a full reselect
                            // runs. Otherwise only the stored list is refreshed.
                            if (tv_home_brain_title.text.toString() != BrainManager.deviceObject?.deviceName) {
                                useBrainMode()
                            } else {
                                initCpuData()
                            }
                        } else {
                            LogUtil.d("Current is Brain mode")
                        }
                    }
                    "com.zentetec.lightcn.action.CPU_NAME_CHANGED" -> {
                        if (tv_home_brain_title != null && !isCurrentModeAP() && context != null) {
                            // Refreshes the list so the popup shows the new names; the title is
                            // left unchanged.
                            initCpuData()
                        } else {
                            LogUtil.d("Current is Brain mode")
                        }
                    }
                    "com.zentetec.lightcn.action.BRAIN_STATUS_CHANGED" -> {
                        updateBrainControlStatus()
                    }
                    "com.zentetec.lightcn.action.AWS_TOKEN_INVALID" -> {
                        showLoginExpired()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    private val mServiceConnection = object : ServiceConnection {
        // The binder is used only if it implements IStrutService. Auto update is switched on at
        // once, because onResume may already have run while mIService was still null.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtil.d("onServiceConnected")
            //------------------------------------------------------------------------------------------ Set auto update
            val serviceTmp = service as? IStrutService
            if (serviceTmp != null) {
                serviceTmp.setAutoUpdate(true)
                mIService = serviceTmp
            }
        }

        // Leaves mIService set, so later setAutoUpdate calls still go to the old reference.
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }
}
