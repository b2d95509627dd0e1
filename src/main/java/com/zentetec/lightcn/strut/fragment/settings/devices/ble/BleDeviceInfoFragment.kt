/*
 * Shows one Bluetooth device's details for editing and saves the changes through the presenter.
 * onCreate copies the address, type, name and per-key automation addresses from the argument bean
 * into fields, and initViews renders them and wires up the row clicks. The automation chosen for a
 * key comes back through onActivityResult, which updates that key's stored address. Saving runs
 * two requests in a fixed order, rename and then bind, and bind starts only from the rename
 * success callback. Delete is a separate single request, and every terminal callback dismisses the
 * loading dialog.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.BleDeviceConfigBean
import com.zentetec.lightcn.common.data.bean.BleDeviceModifyRequest
import com.zentetec.lightcn.common.data.bean.BleRemoteBean
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2

private const val ARG_PARAM1 = "param1"
private const val REQUEST_CODE_KEY1 = 1
private const val REQUEST_CODE_KEY2 = 2
private const val REQUEST_CODE_KEY3 = 3
private const val REQUEST_CODE_KEY4 = 4
private const val REQUEST_CODE_KEY5 = 5
private const val REQUEST_CODE_KEY6 = 6

class BleDeviceInfoFragment : BaseFragment(), BleDeviceInfoContract.View {

    /**
     * These three are set only in onCreate from the argument bean; without arguments they stay
     * unset, and the first read in initViews throws UninitializedPropertyAccessException. mName
     * also changes when the name dialog is confirmed.
     */
    private lateinit var mDeviceMac: String
    private lateinit var mName: String
    private lateinit var mBleBean: BleRemoteBean

    /**
     * The automation address bound to each of the six keys, where 0 means none; only values above
     * 0 are shown or sent in the bind request.
     */
    private var key1AutoAddress = 0
    private var key2AutoAddress = 0
    private var key3AutoAddress = 0
    private var key4AutoAddress = 0
    private var key5AutoAddress = 0
    private var key6AutoAddress = 0

    private var mPresenter: BleDeviceInfoContract.Presenter? = null
    private var mActivity: SettingsActivity2? = null
    /**
     * Overwritten from the bean in onCreate; initViews labels 2 as a remote control and any other
     * value as a wall control.
     */
    private var mDeviceType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            // Reads the bean that newInstance stores under the same key.
            mBleBean = it.getSerializable("param1") as BleRemoteBean
            mDeviceMac = mBleBean.addr
            mDeviceType = mBleBean.devType
            mName = mBleBean.name
            // Each config entry names a button from 1 to 6 and an address. Entries for other
            // buttons are ignored, and if two entries name the same button, the later one wins.
            // Keys with no entry keep 0.
            for (config in mBleBean.config) {
                when (config.button) {
                    1 -> {
                        key1AutoAddress = config.addr
                    }
                    2 -> {
                        key2AutoAddress = config.addr
                    }
                    3 -> {
                        key3AutoAddress = config.addr
                    }
                    4 -> {
                        key4AutoAddress = config.addr
                    }
                    5 -> {
                        key5AutoAddress = config.addr
                    }
                    6 -> {
                        key6AutoAddress = config.addr
                    }
                }
            }

        }
        // Attached to the view in initViews, detached in onDestroyView, and destroyed and dropped
        // in onDestroy.
        mPresenter = BleDeviceInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_device_info
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.edit), true)
        mPresenter?.attach(this)
        requireView().findViewById<SettingItemView>(R.id.siv_ble_name).setDesc(mName)
        requireView().findViewById<SettingItemView>(R.id.siv_ble_device_fw_ver)
            .setDesc(mBleBean.fwVer)
        var originMac: String = mDeviceMac;
        val regex = Regex(".{2}")
        // Insert a colon after every byte, then drop the trailing one
        val result = originMac.replace(regex) { it.value + ":" }
        // For example, A1B2C3 becomes A1:B2:C3: and then A1:B2:C3 once the last character is cut
        // off.
        result.substring(0, result.length - 1).let {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_mac).setDesc(it)
        }
        requireView().findViewById<SettingItemView>(R.id.siv_ble_device_battery)
            .setDesc(mBleBean.powerLevel.toString())
        requireView().findViewById<Button>(R.id.btn_info_delete).visibility = View.VISIBLE
        if (mDeviceType == 2)
            requireView().findViewById<SettingItemView>(R.id.siv_ble_device_type)
                .setDesc(getString(R.string.remote_control))
        else
            requireView().findViewById<SettingItemView>(R.id.siv_ble_device_type)
                .setDesc(getString(R.string.wall_control))
        // Group is shown only when all six addresses are negative; any key at 0 or above,
        // including a device with no config at all, shows automation.
        if (key1AutoAddress < 0 && key2AutoAddress < 0 && key3AutoAddress < 0 &&
            key4AutoAddress < 0 && key5AutoAddress < 0 && key6AutoAddress < 0
        ) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_control_type).setDesc(getString(R.string.group))
        } else {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_control_type).setDesc(getString(R.string.automation))
        }

        requireView().findViewById<SettingItemView>(R.id.siv_ble_name)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Confirming changes only the shown name and mName; nothing is sent until the
                    // save menu item runs nameDevice.
                    showEditNameDialog(getString(R.string.com_zentetec),
                        getString(R.string.please_input_device_name),
                        mName,
                        { dialog, newStr ->
                            dialog.dismiss()
                            val siv: SettingItemView =
                                requireView().findViewById(R.id.siv_ble_name)
                            siv.setDesc(newStr)
                            mName = newStr
                        },
                        { dialog, which ->
                            dialog.cancel()
                        })
                }
            })

        requireView().findViewById<SettingItemView>(R.id.siv_ble_key1)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Each key row passes its key number, 1 to 6, as the last argument, and
                    // onActivityResult handles request codes 1 to 6 for the same keys. The click
                    // does nothing when mActivity is null.
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 1)
                }
            })
        requireView().findViewById<SettingItemView>(R.id.siv_ble_key2)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 2)
                }
            })
        requireView().findViewById<SettingItemView>(R.id.siv_ble_key3)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 3)
                }
            })
        requireView().findViewById<SettingItemView>(R.id.siv_ble_key4)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 4)
                }
            })
        requireView().findViewById<SettingItemView>(R.id.siv_ble_key5)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 5)
                }
            })
        requireView().findViewById<SettingItemView>(R.id.siv_ble_key6)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.startSelectAutomation(this@BleDeviceInfoFragment, null, 1, 6)
                }
            })
        requireView().findViewById<Button>(R.id.btn_info_delete)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // The loading dialog stays up until showDeleteSuccess or showDeleteFail
                    // dismisses it.
                    showLoading(null, null, true)
                    mPresenter?.delete(listOf(mDeviceMac))
                }
            })

        // Names come from the local automation store. Only keys above 0 are looked up, and if no
        // automation matches, a null name is passed to setDesc.
        if (key1AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key1)
                .setDesc(AutoDbUtils.getAutomation(key1AutoAddress)?.name)
        }
        if (key2AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key2)
                .setDesc(AutoDbUtils.getAutomation(key2AutoAddress)?.name)
        }
        if (key3AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key3)
                .setDesc(AutoDbUtils.getAutomation(key3AutoAddress)?.name)
        }
        if (key4AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key4)
                .setDesc(AutoDbUtils.getAutomation(key4AutoAddress)?.name)
        }
        if (key5AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key5)
                .setDesc(AutoDbUtils.getAutomation(key5AutoAddress)?.name)
        }
        if (key6AutoAddress > 0) {
            requireView().findViewById<SettingItemView>(R.id.siv_ble_key6)
                .setDesc(AutoDbUtils.getAutomation(key6AutoAddress)?.name)
        }
    }

    /**
     * Only RESULT_OK changes anything. The extra's default is the key's current address, so null
     * data or a missing extra leaves the address as it was. For example, request code 3 carrying
     * 17 sets key3AutoAddress to 17. This method updates no rows on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    data?.let {
                        key1AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key1AutoAddress)
                    }
                }
                2 -> {
                    data?.let {
                        key2AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key2AutoAddress)
                    }
                }
                3 -> {
                    data?.let {
                        key3AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key3AutoAddress)
                    }
                }
                4 -> {
                    data?.let {
                        key4AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key4AutoAddress)
                    }
                }
                5 -> {
                    data?.let {
                        key5AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key5AutoAddress)
                    }
                }
                6 -> {
                    data?.let {
                        key6AutoAddress =
                            it.getIntExtra("action_address_for_schedule", key6AutoAddress)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves the save item as the only entry in the menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so the superclass never handles a selection made on this
        // screen.
        when (item.itemId) {
            R.id.menu_save -> {
                modifyBleDevice()
            }
        }
        return true
    }

    /**
     * Start of the save chain; the loading dialog shown here stays up across both the rename and
     * the bind requests.
     */
    private fun modifyBleDevice() {
        showLoading(null, getString(R.string.saving), true)
        nameDevice()
    }

    private fun nameDevice() {
        // Carries the name along with the address, type, versions and power level, and leaves
        // config null; the key bindings go in the later bind request.
        val bleDeviceModifyRequest = BleDeviceModifyRequest(
            mName,
            mDeviceMac,
            mDeviceType,
            mBleBean.fwVer,
            mBleBean.hwVer,
            mBleBean.powerLevel,
            null
        )
        mPresenter?.name(bleDeviceModifyRequest)
    }

    /**
     * Adds one entry per key whose address is above 0, each built as (3, address, key number).
     * With only key 2 set to 15, the list is [(3, 15, 2)]. When no key is set, the empty list is
     * still sent. Only the address and config are filled in.
     */
    private fun bindAllAuto() {
        val bleDeviceConfig = mutableListOf<BleDeviceConfigBean>()
        if (key1AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key1AutoAddress, 1))
        }
        if (key2AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key2AutoAddress, 2))
        }
        if (key3AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key3AutoAddress, 3))
        }
        if (key4AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key4AutoAddress, 4))
        }
        if (key5AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key5AutoAddress, 5))
        }
        if (key6AutoAddress > 0) {
            bleDeviceConfig.add(BleDeviceConfigBean(3, key6AutoAddress, 6))
        }
        val bleDeviceModifyRequest = BleDeviceModifyRequest(
            null,
            mDeviceMac,
            null,
            null,
            null,
            null,
            bleDeviceConfig
        )
        mPresenter?.bind(bleDeviceModifyRequest)
    }

    /**
     * The rename succeeded, so the bind request starts here; loading stays up until bind reports
     * back.
     */
    override fun showNameSuccess(baseResponse: BaseResponse) {
        bindAllAuto()
    }

    /**
     * A failed rename ends the chain, so bind is never attempted.
     */
    override fun showNameFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * Bind is the last step of a save, so success closes the screen.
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
     * mActivity stays null unless the host is SettingsActivity2, and the key row clicks then do
     * nothing.
     */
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

    override fun lazyFetchData() {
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
         * Stores the bean under the param1 key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(bleBean: BleRemoteBean) =
            BleDeviceInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param1", bleBean)
                }
            }
    }
}
