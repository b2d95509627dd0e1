/*
 * Shows one stored sensor, looked up by the address passed in the arguments, and lets the user
 * rename it, delete it, change its sensitivity or vacancy timeout, and start a firmware update.
 * The flow runs in this order: newInstance packs the arguments, onCreate loads the SensorObject
 * and creates the presenter, and initViews attaches the presenter, fills the rows, wires the
 * listeners and starts polling. Each user action shows a loading indicator and calls the
 * presenter, which answers through one of the View callbacks below; those callbacks dismiss the
 * indicator and update the rows or toast. The presenter is detached in onDestroyView and destroyed
 * in onDestroy, and the poll is stopped in onDestroyView.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors.info

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.SensorDbUtils
import com.zentetec.light.common.utils.rangeArray
import com.zentetec.light.common.utils.sensitivityArray
import com.zentetec.light.strut.R
import com.zentetec.light.strut.dialog.VacancyTimeDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_sensor_info.*
import java.io.File
import java.util.concurrent.TimeUnit

private const val ARG_SENSOR_ADDRESS = "sensor_address"
private const val ARG_SENSOR_TYPE = "sensor_type"

class SensorInfoFragment : BaseFragment(), SensorInfoContract.View {

    private var mActivity: Activity? = null
    private var mPresenter: SensorInfoContract.Presenter? = null
    private var sensorObject: SensorObject? = null
    /**
     * Last known sensor name, prefilled in the rename dialog; it changes only when
     * showModifySuccess reports a confirmed rename.
     */
    private var mCurrentName: String = ""
    /**
     * Only the exact value "Occupancy" reveals the sensitivity, vacancy timeout and occupancy
     * rows; any other value, or null, leaves them as the layout defines.
     */
    private var mSensorType: String? = null
    /**
     * Holds the polling subscription so onDestroyView can stop it.
     */
    private val mReadSensorDisposable = CompositeDisposable()
    /**
     * Raised when the stored range maps to a switch position, so the change listener ignores
     * exactly one event.
     */
    private var isSetInit = false

    companion object {
        private const val CHECK_INTERVAL = 3000L

        @JvmStatic
        fun newInstance(sensorAddress: Int?, sensorType: String?) = SensorInfoFragment().apply {
            val bundle = Bundle()
            sensorAddress?.let {
                bundle.putInt(ARG_SENSOR_ADDRESS, it)
            }
            sensorType?.let {
                bundle.putString(ARG_SENSOR_TYPE, it)
            }
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sensor_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // If no address was stored, Bundle.getInt returns 0 and the lookup uses address 0.
            val sensorAddress = getInt(ARG_SENSOR_ADDRESS)
            mSensorType = getString(ARG_SENSOR_TYPE)
            // May stay null when no record matches; initViews then fills nothing and no polling
            // starts.
            sensorObject = SensorDbUtils.getSensor(sensorAddress)
        }
        mPresenter = SensorInfoPresenter()
    }

    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarTitle("${getString(R.string.sensor_information)}", true)
        if (mSensorType == "Occupancy") {   // support sensitivity
            rl_sensitivity_layout.visibility = View.VISIBLE
            siv_sensor_info_vacancy_timeout.visibility = View.VISIBLE
            siv_sensor_info_current_occupy_state.visibility = View.VISIBLE
        }

        sensorObject?.apply {
            siv_sensor_info_name.setDesc(name)
            mCurrentName = name!!
            siv_sensor_info_fw_version.setDesc(fwVer)
            siv_sensor_info_status.setDesc(if (this.isOnline()) getString(R.string.online) else getString(R.string.offline))
            val statusColor = if (this.isOnline()) R.color.commonColorLightGreen else R.color.commonColorGray
            siv_sensor_info_status.setDescColor(resources.getColor(statusColor))
            // The delete button is offered only while the sensor reports offline.
            btn_sensor_info_delete.visibility =  if (this.isOnline()) View.GONE else View.VISIBLE

            // init sensitivity
            SensorDbUtils.getSenLevelPositionByValue(range)?.let { position ->
                isSetInit = true
                // If range matches no sensitivity level, the flag stays false and the switch keeps
                // its default position.
                my_sensitivity_switch.setCheckedPosition(position)
            }

            siv_sensor_info_name.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context != null) {
                        showEditNameDialog(getString(R.string.com_wac_strut),
                            getString(R.string.msg_enter_schedule_name),
                            mCurrentName, { dialog, str ->
                                dialog.dismiss()
                                // A null or empty entry just closes the dialog without sending a
                                // request.
                                if (str != null && str.isNotEmpty()) {
                                    showLoading(null, null, false)
                                    // The outcome comes back through showModifySuccess or
                                    // showModifyFail.
                                    mPresenter?.modifyName(addr, str)
                                }
                            }) { dialog, state -> dialog.cancel() }
                    }
                }
            })
            siv_sensor_info_fw_check.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // this@apply passes the SensorObject from the enclosing apply block, not the
                    // click listener.
                    updateSensorFW(this@apply)
                }
            })
            btn_sensor_info_delete.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    showLoading(null, null, false)
                    mPresenter?.deleteSensor(addr)
                }
            })
            my_sensitivity_switch.setOnChangeListener { index ->
                // the first change comes from setting the initial position, not from the user
                if (isSetInit) {
                    // Toggling resets the flag to false, so only the first event is skipped and
                    // later user changes are sent.
                    isSetInit = !isSetInit
                    return@setOnChangeListener
                }
                showLoading(null, null)
                // Both arrays are indexed by the same switch position; for example, index 2 sends
                // sensitivityArray[2] together with rangeArray[2].
                mPresenter?.modifySensorSensitivity(addr, sensitivityArray[index], rangeArray[index])
            }

            // occToUnoccDelay is treated as seconds, and integer division truncates: 330 shows as
            // "5min".
            val vacancyMin = this.occToUnoccDelay / 60
            siv_sensor_info_vacancy_timeout.setDesc("${vacancyMin}min")
            siv_sensor_info_vacancy_timeout.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    showVacancyTimeDialog(this@apply)
                }
            })
            // Only the value 1 counts as occupied; every other value shows vacant.
            if (1 == this.occupied) {
                siv_sensor_info_current_occupy_state.setDesc("${getString(R.string.occupied)}")
            } else {
                siv_sensor_info_current_occupy_state.setDesc("${getString(R.string.vacant)}")
            }

            startReadSensor()
        }
    }

    private fun startReadSensor() {
        // An initial delay of 0 makes the first read immediate, then one read every 3000 ms,
        // delivered on the main thread.
        val disposable = Observable.interval(0, CHECK_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        if (mReadSensorDisposable.size() > 800) {
                            mReadSensorDisposable.clear()
                        }
                        sensorObject?.run {
                            mPresenter?.readSensor(this.addr)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {})
        mReadSensorDisposable.add(disposable)

    }

    private fun showVacancyTimeDialog(sensorObject: SensorObject) {
        // Any dialog already shown under this tag is dismissed first, so only one vacancy dialog
        // is open.
        val vacancyTimeDialog = childFragmentManager.findFragmentByTag("TAG_VACANCY_TIME_DIALOG")
        (vacancyTimeDialog as? VacancyTimeDialog)?.dismiss()
        // The dialog receives the timeout in minutes, and its chosen value comes back through
        // acquireVacancyTime.
        val nextVacancyTimeDialog = VacancyTimeDialog.newInstance(sensorObject.occToUnoccDelay / 60, ::acquireVacancyTime)
        childFragmentManager.beginTransaction().apply {
            add(nextVacancyTimeDialog, "TAG_VACANCY_TIME_DIALOG")
            // commitAllowingStateLoss lets the dialog be added even after state was saved, where
            // commit would throw.
            commitAllowingStateLoss()
        }
    }

    /**
     * Converts the chosen minutes back to seconds before sending, so 5 becomes 300; the result
     * arrives in modifySensorVacancyTimeSuccess or modifySensorVacancyTimeFail.
     */
    fun acquireVacancyTime(value: Int) {
        LogUtil.d("acquireVacancyTime $value")
        sensorObject?.run {
            showLoading(null, null)
            mPresenter?.modifySensorVacancyTime(this.addr, (value * 60))
        }
    }

    /**
     * The response argument is not read; the rows are refreshed from the record that SensorDbUtils
     * currently holds for this address.
     */
    override fun readSensorSuccess(sensorReadResponse: SensorReadResponse) {
        sensorObject?.run {
            val sensor = SensorDbUtils.getSensor(this.addr)
            sensor?.let {
                siv_sensor_info_name.setDesc(it.name)
                siv_sensor_info_fw_version.setDesc(it.fwVer)
                siv_sensor_info_status.setDesc(if (it.isOnline()) getString(R.string.online) else getString(R.string.offline))
                val statusColor = if (it.isOnline()) R.color.commonColorLightGreen else R.color.commonColorGray
                siv_sensor_info_status.setDescColor(resources.getColor(statusColor))
                if (1 == it.occupied) {
                    siv_sensor_info_current_occupy_state.setDesc("${getString(R.string.occupied)}")
                } else {
                    siv_sensor_info_current_occupy_state.setDesc("${getString(R.string.vacant)}")
                }
            }
        }
    }

    /**
     * A failed poll changes nothing, so the rows keep their last values.
     */
    override fun readSensorFail() {
    }

    override fun modifySensorVacancyTimeSuccess(vacancyTime: Int) {
        dismissLoading()
        // vacancyTime is in seconds, so 600 shows as "10min".
        val vacancyMin = vacancyTime / 60
        siv_sensor_info_vacancy_timeout.setDesc("${vacancyMin}min")
        toastMsg(getString(R.string.modify_vacancy_timeout_success))
    }

    override fun modifySensorVacancyTimeFail() {
        dismissLoading()
        toastMsg(getString(R.string.modify_vacancy_timeout_fail))
    }

    private fun updateSensorFW(sensorObject: SensorObject) {
        try {
            // These preference keys serve the original MCU; isNewMCU switches both the keys and
            // the version check to the sensor2 set.
            var filePath = PrefUtils.readString("key_sensor_fw_file_path")
            var localFwVer = PrefUtils.readString("key_sensor_fw_local_ver")
            val isNeedOta = if (sensorObject.isNewMCU) {
                filePath = PrefUtils.readString("key_sensor2_fw_file_path")
                localFwVer = PrefUtils.readString("key_sensor2_fw_local_ver")
                AllFwOTAUtils.isSensor2NeedOTA(sensorObject.fwVer)
            } else {
                AllFwOTAUtils.isSensorNeedOTA(sensorObject.fwVer)
            }
            val file = File(filePath)
            // Stops unless a path and a local version exist, the file is present, and the version
            // string is longer than 5 characters; "1.0.3" (length 5) is rejected.
            if (filePath == null || filePath.isEmpty() || localFwVer == null || localFwVer.isEmpty() || !file.exists() || localFwVer.length <= 5) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }

            LogUtil.d("Sensor FW file, length=${file.length()}")
            // The update needs user confirmation, and its result arrives through showUpdateSuccess
            // or showUpdateFail.
            if (isNeedOta) {
                showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.sensor_fw_update_msg),
                        { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            showLoading(getString(R.string.loading_update_fw), null)
                            mPresenter?.updateFw(sensorObject.addr, file)
                        }) { dialogInterface, _ -> dialogInterface.dismiss() }
            } else {
                toastMsg(getString(R.string.toast_latest_fw_installed))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun modifySensorSensitivitySuccess() {
        dismissLoading()
        toastMsg(getString(R.string.modify_sensor_sensitivity_success))
    }

    override fun modifySensorSensitivityFail() {
        dismissLoading()
        toastMsg(getString(R.string.modify_sensor_sensitivity_fail))
    }

    /**
     * Updating mCurrentName makes the next rename dialog open with the confirmed name.
     */
    override fun showModifySuccess(sensorAddress: Int, name: String) {
        dismissLoading()
        mCurrentName = name
        siv_sensor_info_name.setDesc(name)
    }

    override fun showModifyFail(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.failed_to_modify_sensor_name))
    }

    override fun showDeleteSuccess(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.deleted_successfully))
        // The screen is closed after a delete because its sensor no longer exists.
        mActivity?.onBackPressed()
    }

    override fun showDeleteFail(sensorAddress: Int) {

        dismissLoading()
        toastMsg(getString(R.string.failed_to_delete_the_sensor))
    }

    override fun showUpdateSuccess(sensorAddress: Int) {
        dismissLoading()
        // The record is read again so the row shows the version stored after the update.
        SensorDbUtils.getSensor(sensorAddress)?.apply {
            siv_sensor_info_fw_version.setDesc(fwVer)
            LogUtil.d("fwVer =$fwVer")

        }
        toastMsg(getString(R.string.tip_fw_update_success))
    }

    override fun showUpdateFail(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_fail))
    }

    override fun lazyFetchData() {
    }

    /**
     * The activity reference is held only between onAttach and onDetach, so it is null when the
     * fragment is detached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * The presenter is detached and polling stopped together, because poll results would otherwise
     * write into views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mReadSensorDisposable.clear()
    }

    /**
     * The presenter is released here, and onCreate builds a new one if the fragment is created
     * again.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }
}
