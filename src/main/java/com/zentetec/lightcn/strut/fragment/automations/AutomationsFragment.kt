/*
 * Lists saved automations from the default Realm, sorted by name, and starts the matching
 * automation screen in AutomationActivity when one is tapped. The list is reloaded on every
 * onResume, and the toolbar add item is refused once 30 automations are stored. On first setup it
 * runs the same one-by-one sensor read loop as the type screen, behind a loading indicator that
 * closes when the list request fails, comes back empty, or has been fully read.
 */
package com.zentetec.lightcn.strut.fragment.automations

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.adapter.AutosAdapter
import io.realm.Realm

class AutomationsFragment : BaseFragment(), AutoSensorConstract.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_automations
    }

    companion object {
        @JvmStatic
        fun newInstance(): AutomationsFragment {
            return AutomationsFragment()
        }
    }

    /**
     * This same list object is passed to AutosAdapter, so getDataFromDb refills it in place rather
     * than reassigning it.
     */
    private var mListAutoObject = arrayListOf<AutomationObject>()
    private var mAutomationActivity: AutomationActivity? = null
    private var isFirstCreate = false
    private var mPresenter: AutoSensorConstract.Presenter? = null
    private val mListAddress = mutableListOf<Int>()
    private var mAdapter: AutosAdapter? = null
    /**
     * Opened in onCreate and closed in onDestroy; the query helpers reopen it if it is null.
     */
    private var mRealm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstCreate = true
        mRealm = Realm.getDefaultInstance()
        mPresenter = AutoSensorPresenter()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("onresume")
        getDataFromDb()
        // mAdapter stays null until initViews builds it, and then only the list is refilled.
        mAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        mPresenter?.attach(this)
        initToolbar()
        mAdapter = AutosAdapter(mListAutoObject).apply {
            // types: 1 standard, 2 occupancy, 3 light
            setOnItemClickListener { _, automationObject, _ ->
                when (automationObject.type) {
                    1 -> {
                        mAutomationActivity?.startAutomationStandard(automationObject.addr)
                    }
                    2 -> {
                        mAutomationActivity?.startAutomationOccupy(automationObject.addr)
                    }

                    3 -> {
                        mAutomationActivity?.startAutomationLight(automationObject.addr)
                    }
                    else -> {
                        // Any type other than the three handled codes shows a toast and starts no
                        // screen.
                        toastMsg(getString(R.string.toast_automation_type_unknown))
                    }
                }
            }
        }

        view?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@AutomationsFragment.context)
        }
        mAdapter?.notifyDataSetChanged()
        // The flag keeps the sensor scan and its loading indicator to the first initViews after
        // onCreate.
        if (isFirstCreate) {
            getAllSensorsList()
            isFirstCreate = false
        }
    }

    private fun initToolbar() {
        //设置fragment有菜单项
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        //清除所有菜单项
        menu.clear()
        //添加自定义菜单
        inflater.inflate(R.menu.menu_home, menu)
        // menu_home is inflated after all existing items are cleared, and its help item is hidden
        // on this screen.
        menu.findItem(R.id.menu_help).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_home_add) {
            if (isNeedLimitCreat()) {
                showMsgDialog(getString(R.string.STRUT),
                    getString(R.string.msg_limit_automation_create),
                    DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    },
                    null,
                    true)
            } else {
                mAutomationActivity?.startAutomationTypes()
            }
        }
        // Every item, including ones other than add, is reported as handled.
        return true
    }

    private fun isNeedLimitCreat(): Boolean {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // The whole result set is copied out and its size compared with 30: 29 stored automations
        // still allow creating, while 30 or more show the limit dialog.
        val data = mRealm?.where(AutomationObject::class.java)?.findAll()
        data?.run {
            var listOjbect = mRealm?.copyFromRealm(this)
            listOjbect?.run {
                if (this.size >= 30) {
                    return true
                }
            }
        }
        return false
    }

    private fun getDataFromDb() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        val data = mRealm?.where(AutomationObject::class.java)?.findAll()?.sort("name")
        data?.run {
            // copyFromRealm gives detached objects, so the adapter's list does not follow the live
            // query results.
            var listOjbect = mRealm?.copyFromRealm(this)
            listOjbect?.run {
                // Cleared only once a copy exists; if the query yields null, the previous contents
                // stay.
                mListAutoObject.clear()
                mListAutoObject.addAll(this)
            }
        }
    }

    override fun lazyFetchData() {

    }

    private fun getAllSensorsList() {
        // Stays up until getSensorListFail, an empty list or the last read callback calls
        // dismissLoading.
        showLoading(null, null, true)
        mPresenter?.getSensorList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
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
        mListAddress.clear()
        mListAutoObject.clear()
        mRealm?.close()
        mRealm = null
        mPresenter?.detach()
        mPresenter?.destroy()
        // Nulled after Realm is closed, so later read callbacks start no new requests.
        mPresenter = null
    }

    override fun getSensorListSuccess(addressList: MutableList<Int>?) {
        mListAddress.clear()
        if (!addressList.isNullOrEmpty()) {
            mListAddress.addAll(addressList)
            // Reads start at the head; each callback below removes the answered address and reads
            // the new head.
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
        }
    }

    override fun getSensorListFail() {
        dismissLoading()
    }

    override fun readSensorSuccess(address: Int, readResponse: SensorReadResponse) {
        // remove matches by value and drops only the first copy, so a duplicated address is read
        // once per copy.
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
        }
    }

    override fun readSensorFail(address: Int) {
        LogUtil.d("Failed to read sensor, address=$address")
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            // Failures advance the queue too, and the indicator closes only once no addresses
            // remain.
            dismissLoading()
        }
    }
}
