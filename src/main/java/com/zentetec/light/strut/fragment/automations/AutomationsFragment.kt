/*
 * Shows the stored automations in a list and, on the fragment's first creation, reads every sensor
 * one at a time behind a loading indicator. The presenter delivers the sensor addresses, which are
 * copied into mListAddress. Each read success or failure removes that address and starts a read of
 * the new head entry; when the list is empty, loading is dismissed. Each resume reloads
 * automations from Realm, sorted by name, into the list the adapter shares, and a tap passes the
 * item's address to the host AutomationActivity according to its type. Realm is opened in onCreate
 * and closed in onDestroy.
 */
package com.zentetec.light.strut.fragment.automations

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.adapter.AutosAdapter
import io.realm.Realm

const val TAG_AUTOMATIONS_LIST = "AutomationsFragment"


class AutomationsFragment : BaseFragment(), AutoSensorConstract.View {

    private var mPresenter: AutoSensorConstract.Presenter? = null
    private var mRealm: Realm? = null
    private val mListAddress = mutableListOf<Int>()
    /**
     * The same list object is handed to AutosAdapter in initViews and is only cleared and
     * refilled, so the adapter sees each reload once it is notified.
     */
    private var mListAutoObject = arrayListOf<AutomationObject>()
    private var mAdapter: AutosAdapter? = null
    private var mAutomationActivity: AutomationActivity? = null
    /**
     * Set in onCreate and cleared after the first initViews, so the sensor scan runs once per
     * fragment instance even if the view is rebuilt.
     */
    private var isFirstCreate = false

    companion object {
        @JvmStatic
        fun newInstance(): AutomationsFragment {
            return AutomationsFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_automations

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRealm = Realm.getDefaultInstance()
        mPresenter = AutoSensorPresenter()
        isFirstCreate = true
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("onresume")
        getDataFromDb()
        mAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        mPresenter?.attach(this)

        initToolbar()

        mAdapter = AutosAdapter(mListAutoObject)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        mAdapter?.setOnItemClickListener { view, autoItem, pos ->
            when (autoItem.type) {
                AutomationConstants.AutoType.STANDARD -> mAutomationActivity?.startAutomationStandard(autoItem.addr)
                AutomationConstants.AutoType.OCCUPANCY -> mAutomationActivity?.startAutomationOccupy(autoItem.addr)
                AutomationConstants.AutoType.DAYLIGHT -> mAutomationActivity?.startAutomationLight(autoItem.addr)
                else -> toastMsg(getString(R.string.toast_automation_type_unknown))
            }
        }
        mAdapter?.notifyDataSetChanged()

        if(isFirstCreate) {
            getAllSensorsList()
            isFirstCreate = false
        }
    }

    private fun initToolbar() {
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items other screens added before the home menu is inflated; the
        // help entry is then hidden.
        menu.clear()
        inflater.inflate(R.menu.menu_home, menu)
        menu.findItem(R.id.menu_help).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_home_add -> {
                if (isNeedLimitCreat()) {
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_limit_automation_create), { dialog, _ ->
                        dialog.dismiss()
                    }, null, true)
                } else {
                    mAutomationActivity?.startAutomationTypes()
                }
            }
        }
        // Reports every item as handled, including ids this fragment does not act on.
        return true
    }

    /**
     * Counts every stored automation, including those with address 0xff that the list hides; at 30
     * or more the add action shows a message instead of opening the type picker.
     */
    private fun isNeedLimitCreat(): Boolean {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.where(AutomationObject::class.java)?.findAll()?.apply {
            mRealm?.copyFromRealm(this)?.apply {
                return this.size >= 30
            }
        }
        return false
    }

    // Fetch data from Realm DB
    private fun getDataFromDb() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let { realm ->
            realm.where(AutomationObject::class.java)?.findAll()?.sort("name")?.let {
                realm.copyFromRealm(it)?.let { list ->
                    mListAutoObject.clear()
                    // Automations with address 0xff are kept out of the displayed list;
                    // copyFromRealm gives detached objects, so the adapter's items stay readable
                    // without the Realm instance.
                    val filter = list.filter { auto -> auto.addr != 0xff }
                    mListAutoObject.addAll(filter)
                }
            }
        }
    }

    // Get all sensors list
    private fun getAllSensorsList() {
        // Loading stays up until the sensor chain ends in getSensorListFail, an empty address
        // list, or the last read callback.
        showLoading(null, null, true)
        mPresenter?.getSensorList()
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

    override fun onDestroy() {
        super.onDestroy()
        // Realm is nulled after closing so that getDataFromDb and isNeedLimitCreat would open a
        // fresh instance rather than use a closed one.
        mListAddress.clear()
        mListAutoObject.clear()
        mRealm?.close()
        mRealm = null
        mPresenter?.detach()
        mPresenter?.destroy()
        mPresenter = null
    }

    override fun lazyFetchData() {
    }

    override fun getSensorListSuccess(addressList: List<Int>?) {
        mListAddress.clear()
        if (addressList.isNullOrEmpty().not()) {
            mListAddress.addAll(addressList!!)
            // Only the head is read here; each read callback starts the next, so reads run
            // strictly one after another. For [3, 7]: read 3, its callback removes it and reads 7,
            // then the list is empty and loading is dismissed.
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
        }
    }

    override fun getSensorListFail() {
        dismissLoading()
    }

    override fun readSensorSuccess(address: Int, readResponse: SensorReadResponse) {
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNullOrEmpty().not()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
        }

    }

    /**
     * A failed read is handled like a success: the address is dropped and the chain goes on, so
     * one unreadable sensor does not stop the scan.
     */
    override fun readSensorFail(address: Int) {
        LogUtil.d("Failed to read sensor, address=$address")
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNullOrEmpty().not()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
        }
    }

}
