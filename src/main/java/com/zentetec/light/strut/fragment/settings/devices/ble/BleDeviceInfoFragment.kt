/*
 * Shows and edits one BLE remote or wall control, passed in as a serialized BleRemoteBean: its
 * name, firmware version, MAC with colons, battery level, device type and up to six
 * button-to-automation bindings. onCreate unpacks the bean into fields. initViews fills the rows
 * and wires the clicks, and each key row opens an automation picker whose result onActivityResult
 * writes into the matching key field. Saving chains two presenter calls: name first, and only on
 * showNameSuccess does bindAllAuto send the bindings, so the loading indicator stays up until the
 * bind ends or either call fails. Delete sends the MAC and closes the screen on success.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.BleDeviceConfigBean
import com.zentetec.light.common.data.bean.BleDeviceModifyRequest
import com.zentetec.light.common.data.bean.BleRemoteBean
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2

/**
 * Bundle key under which newInstance stores the bean and onCreate reads it back.
 */
private const val ARG_PARAM1 = "param1"
/**
 * Each request code equals its button number, so onActivityResult can tell which key the picked
 * automation belongs to.
 */
private const val REQUEST_CODE_KEY1=1
private const val REQUEST_CODE_KEY2=2
private const val REQUEST_CODE_KEY3=3
private const val REQUEST_CODE_KEY4=4
private const val REQUEST_CODE_KEY5=5
private const val REQUEST_CODE_KEY6=6
class BleDeviceInfoFragment : BaseFragment(), BleDeviceInfoContract.View {

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, then destroyed and
     * nulled in onDestroy. Every call goes through ?., so nothing is sent once it is null.
     */
    private var mPresenter: BleDeviceInfoContract.Presenter? = null

    //2 Remote, otherwise wall control
    private var mDeviceType: Int = 2

    private lateinit var mBleBean: BleRemoteBean
    private lateinit var mDeviceMac: String
    /**
     * Automation address bound to buttons 1 to 6. Each stays 0 unless the bean's config or a
     * picker result sets it. Only positive values are labelled in initViews and sent by
     * bindAllAuto.
     */
    private var key1AutoAddress = 0
    private var key2AutoAddress = 0
    private var key3AutoAddress = 0
    private var key4AutoAddress = 0
    private var key5AutoAddress = 0
    private var key6AutoAddress = 0
    /**
     * Starts as the bean's name and is replaced by the edit dialog. nameDevice sends it only when
     * the user saves.
     */
    private lateinit var mName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            // The arguments are built by newInstance, so the bean is expected under ARG_PARAM1.
            mBleBean = it.getSerializable(ARG_PARAM1) as BleRemoteBean
            mDeviceMac = mBleBean.addr
            mDeviceType = mBleBean.devType
            mName = mBleBean.name

            // Copies each config entry's addr into the field for its button number. Entries for
            // buttons outside 1 to 6 are ignored, and if two entries share a button, the later one
            // wins.
            mBleBean.config.forEach {
                when(it.button){
                    1->{
                        key1AutoAddress = it.addr
                    }
                    2->{
                        key2AutoAddress = it.addr
                    }
                    3->{
                        key3AutoAddress = it.addr
                    }
                    4->{
                        key4AutoAddress = it.addr
                    }
                    5->{
                        key5AutoAddress = it.addr
                    }
                    6->{
                        key6AutoAddress = it.addr
                    }
                }
            }
        }

        mPresenter = BleDeviceInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_device_info
    }

    /**
     * Reads the fragment's view through view!!, so it needs that view to exist.
     */
    override fun initViews() {
        setToolbarTitle(getString(R.string.edit), true)
        mPresenter?.attach(this)
        view!!.findViewById<SettingItemView>(R.id.siv_ble_name).setDesc(mName)
        view!!.findViewById<SettingItemView>(R.id.siv_ble_device_fw_ver).setDesc(mBleBean.fwVer)

        // Adds a colon after every two characters, and the substring below drops the trailing
        // colon. For example, "A1B2C3" becomes "A1:B2:C3:" and then "A1:B2:C3".
        val mac = mDeviceMac.replace(".{2}".toRegex()) {
            "${it.value}:" // 匹配两个字符即可
        }
        view!!.findViewById<SettingItemView>(R.id.siv_ble_mac).setDesc(mac.substring(0, mac.length - 1))
        view!!.findViewById<SettingItemView>(R.id.siv_ble_device_battery).setDesc(mBleBean.powerLevel.toString())
        view!!.findViewById<Button>(R.id.btn_info_delete).visibility = View.VISIBLE

        if (mDeviceType == 2) {
            view!!.findViewById<SettingItemView>(R.id.siv_ble_device_type).setDesc(getString(R.string.remote_control))
        } else {
            view!!.findViewById<SettingItemView>(R.id.siv_ble_device_type).setDesc(getString(R.string.wall_control))
        }

            // Shows "group" only when all six addresses are negative. Example: all six at -1 gives
            // group, but five at -1 and one at 0 gives automation. This is decided once from the
            // values present when initViews runs.
            if (key1AutoAddress < 0 && key2AutoAddress < 0 && key3AutoAddress < 0 && key4AutoAddress < 0 && key5AutoAddress < 0 && key6AutoAddress < 0) {
                view!!.findViewById<SettingItemView>(R.id.siv_ble_control_type).setDesc(getString(R.string.group))
            } else {
                view!!.findViewById<SettingItemView>(R.id.siv_ble_control_type).setDesc(getString(R.string.automation))
            }


        // Renaming changes only mName and the row text. Nothing reaches the presenter until Save
        // is pressed.
        view!!.findViewById<SettingItemView>(R.id.siv_ble_name).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showEditNameDialog(getString(R.string.com_wac_strut),
                    getString(R.string.please_input_device_name),
                    mName,
                    { dialog, name ->
                        dialog.dismiss()
                        //已修改 未保存到数据库
                        view!!.findViewById<SettingItemView>(R.id.siv_ble_name).setDesc(name)
                        mName = name
                    },
                    { dialog, which ->
                        dialog.cancel()
                    })
            }
        })

        // Opens the automation picker with this key's request code, and the chosen address comes
        // back in onActivityResult. If the host is not a SettingsActivity2, mActivity is null and
        // the click does nothing.
        view!!.findViewById<SettingItemView>(R.id.siv_ble_key1).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD, REQUEST_CODE_KEY1)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_ble_key2).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD ,REQUEST_CODE_KEY2)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_ble_key3).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD ,REQUEST_CODE_KEY3)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_ble_key4).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD ,REQUEST_CODE_KEY4)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_ble_key5).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD ,REQUEST_CODE_KEY5)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_ble_key6).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null,AutomationConstants.AutoType.STANDARD ,REQUEST_CODE_KEY6)
            }
        })


        // The loading indicator is dismissed by showDeleteSuccess or showDeleteFail once the
        // presenter answers.
        view!!.findViewById<Button>(R.id.btn_info_delete).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showLoading(null, null, true)
                mPresenter?.delete(listOf(mDeviceMac))
            }
        })

        // Labels each bound key with the automation name from the local automation store. If no
        // automation is found, a null name is passed to setDesc.
        if (key1AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key1AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key1).setDesc(automationBean?.name)
        }
        if (key2AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key2AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key2).setDesc(automationBean?.name)
        }

        if (key3AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key3AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key3).setDesc(automationBean?.name)
        }

        if (key4AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key4AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key4).setDesc(automationBean?.name)
        }

        if (key5AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key5AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key5).setDesc(automationBean?.name)
        }

        if (key6AutoAddress > 0) {
            val automationBean = AutoDbUtils.getAutomation(key6AutoAddress)
            view!!.findViewById<SettingItemView>(R.id.siv_ble_key6).setDesc(automationBean?.name)
        }

    }

    override fun lazyFetchData() {

    }

    /**
     * Only RESULT_OK with non-null data changes a field. If the intent lacks
     * "action_address_for_schedule", getIntExtra returns the current value, so the binding stays
     * as it was. Only the field is updated here, because row labels are set in initViews.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_KEY1 -> {
                    data?.let {
                        key1AutoAddress = it.getIntExtra("action_address_for_schedule", key1AutoAddress)
                    }
                }

                REQUEST_CODE_KEY2 -> {
                    data?.let {
                        key2AutoAddress = it.getIntExtra("action_address_for_schedule", key2AutoAddress)
                    }
                }

                REQUEST_CODE_KEY3 -> {
                    data?.let {
                        key3AutoAddress = it.getIntExtra("action_address_for_schedule", key3AutoAddress)
                    }
                }

                REQUEST_CODE_KEY4 -> {
                    data?.let {
                        key4AutoAddress = it.getIntExtra("action_address_for_schedule", key4AutoAddress)
                    }
                }

                REQUEST_CODE_KEY5 -> {
                    data?.let {
                        key5AutoAddress = it.getIntExtra("action_address_for_schedule", key5AutoAddress)
                    }
                }

                REQUEST_CODE_KEY6 -> {
                    data?.let {
                        key6AutoAddress = it.getIntExtra("action_address_for_schedule", key6AutoAddress)
                    }
                }
            }
        }
    }

    /**
     * Clearing first means the menu holds only the save item from common_menu_save.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)

    }

    /**
     * Returns true for every item, not only Save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                modifyBleDevice()
            }
        }
        return true
    }

    /**
     * The loading indicator shown here stays up through both the name and bind requests.
     */
    private fun modifyBleDevice() {
        showLoading(null, getString(R.string.saving), true)
        nameDevice()
    }

    /**
     * Sends the edited name together with the device's type, versions and battery level from the
     * bean. The config argument is null because bindings go in a separate bind request.
     */
    private fun nameDevice() {
        val request = BleDeviceModifyRequest(
            mName,
            mDeviceMac,
            mDeviceType,
            mBleBean.fwVer,
            mBleBean.hwVer,
            mBleBean.powerLevel,
            null
        )
        mPresenter?.name(request)
    }

    /**
     * Builds one entry per key with a positive address: the constant 3, the address and the button
     * number. Example: key1 at 12, key3 at 7 and the rest at 0 give (3,12,1) and (3,7,3). If no
     * key is positive, an empty list is sent.
     */
    private fun bindAllAuto(){
        val autoArray = arrayListOf<BleDeviceConfigBean>()
        if (key1AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key1AutoAddress,1))
        }

        if (key2AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key2AutoAddress,2))
        }

        if (key3AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key3AutoAddress,3))
        }

        if (key4AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key4AutoAddress,4))
        }

        if (key5AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key5AutoAddress,5))
        }

        if (key6AutoAddress > 0) {
            autoArray.add(BleDeviceConfigBean(3,key6AutoAddress,6))
        }

        // Carries only this device's address and the bindings, with no name, type or versions.
        val request = BleDeviceModifyRequest(
            null,
            mDeviceMac,
            null,
            null,
            null,
            null,
            autoArray
        )

        // The result arrives in showBindSuccess or showBindFail.
        mPresenter?.bind(request)
    }

    /**
     * Runs the second step of saving and leaves the loading indicator shown, because bindAllAuto
     * continues the save.
     */
    override fun showNameSuccess(baseResponse: BaseResponse) {
        bindAllAuto()
    }

    override fun showNameFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * Ends the save chain by hiding the loading indicator and closing the screen.
     */
    override fun showBindSuccess(baseResponse: BaseResponse) {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    override fun showBindFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * A successful delete also closes the screen, since this device's page no longer applies.
     */
    override fun showDeleteSuccess(deleteResponse: BaseResponse) {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    override fun showDeleteFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }


    /**
     * Set in onAttach only when the host is a SettingsActivity2, and cleared in onDetach.
     */
    private var mActivity: SettingsActivity2? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param bleBean BleRemoteBean
         * @return A new instance of fragment BleDeviceInfoFragment.
         */
        @JvmStatic
        fun newInstance(bleBean: BleRemoteBean) =
            BleDeviceInfoFragment().apply {
                // The bean travels as a Serializable, and onCreate casts it back to BleRemoteBean.
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1, bleBean)
                }
            }
    }
}
