/*
 * Shows one sensor's stored details and lets the user rename it, delete it, update its firmware,
 * or change its sensitivity or vacancy timeout. onCreate loads the sensor record from
 * SensorDbUtils using the address in the arguments, and initViews fills the rows, wires the
 * actions and starts polling. Each action shows a loading indicator, calls the presenter, and
 * clears the indicator in the matching view callback. Polling results refresh the rows from the
 * database record, not from the response. The presenter is attached in initViews, detached in
 * onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.info

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.SensorObject
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.SensorDbUtils
import com.zentetec.lightcn.common.utils.getRangeArray
import com.zentetec.lightcn.common.utils.getSensitivityArray
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.dialog.VacancyTimeDialog
import com.zentetec.lightcn.strut.view.MySwitchButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Must stay equal to the literal key that onCreate and newInstance use for the address.
 */
private const val ARG_SENSOR_ADDRESS = "sensor_address"
/**
 * Must stay equal to the literal key that onCreate and newInstance use for the type.
 */
private const val ARG_SENSOR_TYPE = "sensor_type"

/**
 * 主要开发一些基本信息的显示
 */
class SensorInfoFragment : BaseFragment(), SensorInfoContract.View {
    /**
     * Prefills the rename dialog, and changes only after the presenter confirms a rename.
     */
    private var mCurrentName:String = ""
    private var mPresenter: SensorInfoContract.Presenter? = null

    private var mActivity: Activity? = null
    private var sensorObject: SensorObject? = null
    private var mSensorType: String? = null
    /**
     * Holds the polling subscription, and clearing it in onDestroyView stops the reads.
     */
    private var mReadSensorDisposable = CompositeDisposable()


    override fun getLayoutId(): Int {
        return R.layout.fragment_sensor_info
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays -1 without arguments, but if arguments exist without the key, getInt returns 0.
        var sensorAddress = -1
        arguments?.let {
            sensorAddress = it.getInt("sensor_address")
            mSensorType = it.getString("sensor_type")
            // This can be null when no record matches, and then initViews wires nothing and never
            // starts polling.
            this.sensorObject = SensorDbUtils.getSensor(sensorAddress)
        }
        // The presenter is created here but only attached in initViews, once a view exists.
        mPresenter = SensorInfoPresenter()
    }

    /**
     * When true, the next onBtnChange only resets the flag to false and sends no command.
     */
    private var isSetInit = false
    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.sensor_information), true)

        // Only the "Occupancy" type shows these three rows; other types keep the visibility set in
        // the layout.
        if (this.mSensorType == "Occupancy") {
            requireView().findViewById<RelativeLayout>(R.id.rl_sensitivity_layout).visibility = View.VISIBLE
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_vacancy_timeout).visibility = View.VISIBLE
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_current_occupy_state).visibility = View.VISIBLE
        }

        // A local val lets the compiler smart-cast it to non-null inside the listeners below,
        // which capture it.
        val sensorObject = sensorObject
        if (sensorObject != null) {
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_name).setDesc(sensorObject.name)
            // Throws if the stored name is null.
            mCurrentName = sensorObject.name!!
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_fw_version).setDesc(sensorObject.fwVer)
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_status).setDesc(
                if (sensorObject.isOnline) getString(R.string.online) else getString(
                    R.string.offline
                )
            )
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_status).setDescColor(
                resources.getColor(
                    if (sensorObject.isOnline) R.color.commonColorLightGreen else R.color.commonColorGray
                )
            )
            val isOnline: Boolean = sensorObject!!.isOnline
            // Deletion is only offered while the sensor is offline.
            requireView().findViewById<Button>(R.id.btn_sensor_info_delete).visibility = if (isOnline) View.GONE else View.VISIBLE
            // Maps the stored range to a switch position; a null result leaves the switch and
            // isSetInit untouched.
            val range = SensorDbUtils.getSenLevelPositionByValue(sensorObject!!.range)
            if (range != null) {
                val intValue = range.toInt()
                isSetInit = true
                requireView().findViewById<MySwitchButton>(R.id.my_sensitivity_switch).setCheckedPosition(intValue)
            }
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_name).setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    if (context != null) {
                        showEditNameDialog(
                            getString(R.string.com_zentetec),
                            getString(R.string.msg_enter_schedule_name), mCurrentName,
                            { dialog, name ->
                                dialog.dismiss()

                                // An empty or null name just closes the dialog and sends no
                                // request.
                                if (!name.isNullOrEmpty()) {
                                    showLoading(null, null, false)
                                    mPresenter?.modifyName(sensorObject.addr, name)
                                }
                            },
                            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                    }
                }
            })
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_fw_check).setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                        updateSensorFW(sensorObject)
                }
            })

            requireView().findViewById<Button>(R.id.btn_sensor_info_delete).setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    showLoading(null, null, false)
                    mPresenter?.deleteSensor(sensorObject.addr)
                }
            })

            requireView().findViewById<MySwitchButton>(R.id.my_sensitivity_switch).setOnChangeListener(
                object : MySwitchButton.OnChangeListener {
                    override fun onBtnChange(index: Int) {
                        // Index i sends getSensitivityArray()[i] together with getRangeArray()[i],
                        // so both values always come from the same position.
                        if (!isSetInit) {
                            showLoading(null, null)
                            mPresenter?.modifySensorSensitivity(
                                sensorObject.addr,
                                getSensitivityArray()[index],
                                getRangeArray()[index]
                            )
                        } else {
                            isSetInit = !isSetInit
                        }
                    }
                })

            // The delay is stored in seconds, and integer division truncates it, so 150 is shown
            // as "2min".
            val occDelay: Int = sensorObject.occToUnoccDelay / 60
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_vacancy_timeout).setDesc("${occDelay}min")
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_vacancy_timeout).setOnClickListener(object: OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    showVacancyTimeDialog(sensorObject)
                }
            })


            // Only the value 1 counts as occupied; any other value is shown as vacant.
            if (1 == sensorObject.occupied) {
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_current_occupy_state).setDesc(getString(R.string.occupied))
            } else {
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_current_occupy_state).setDesc(getString(R.string.vacant))
            }

            //开始不断发送读取当前传感器信息的命令
            startReadSensor()
        }
    }

    private fun startReadSensor() {
        // Fires immediately and then every 3000 ms, delivering on the main thread. The empty error
        // handler means a stream error would end polling silently.
        val readRelayStateDisposable= Observable.interval(0, 3000,
            TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                try {
                    if (mReadSensorDisposable.size() > 800) {
                        mReadSensorDisposable.clear()
                    }
                    if (sensorObject != null) {
                        mPresenter?.readSensor(sensorObject!!.addr)
                    }
                } catch (e: Exception) {
                    // An exception ends only the current tick; the interval keeps running.
                    e.printStackTrace()
                }
            }, {})

        mReadSensorDisposable.add(readRelayStateDisposable)
    }
    /**
     * The response argument is not read here. The name, firmware, status and occupancy rows are
     * re-read from the database record for this address.
     */
    override fun readSensorSuccess(sensorReadResponse: SensorReadResponse) {
        if (sensorObject != null) {
            //更新当前传感器的信息
            val sensorInDb = SensorDbUtils.getSensor(sensorObject!!.addr)
            if (sensorInDb != null) {
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_name).setDesc(sensorInDb.name)
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_fw_version).setDesc(sensorInDb.fwVer)
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_status).setDesc(
                    if (sensorInDb.isOnline) getString(R.string.online) else getString(
                        R.string.offline
                    )
                )
                requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_status).setDescColor(
                    resources.getColor(
                        if (sensorInDb.isOnline) R.color.commonColorLightGreen else R.color.commonColorGray
                    )
                )
                if (1 == sensorInDb.occupied) {
                    requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_current_occupy_state).setDesc(getString(R.string.occupied))
                } else {
                    requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_current_occupy_state).setDesc(getString(R.string.vacant))
                }
            }
        }
    }

    /**
     * A failed read changes nothing on screen, and the next tick tries again.
     */
    override fun readSensorFail() {

    }

    private fun showVacancyTimeDialog(sensorObject: SensorObject) {
        // Dismisses any dialog already under this tag, so repeated taps leave only one open.
        childFragmentManager.findFragmentByTag("TAG_VACANCY_TIME_DIALOG")?.let {
            (it as? VacancyTimeDialog)?.dismiss()
        }
        // The dialog receives the current timeout in minutes and reports the chosen value to
        // acquireVacancyTime.
        val startTimeFragment = VacancyTimeDialog.newInstance(
            sensorObject!!.occToUnoccDelay/60,
            this::acquireVacancyTime)

        // commitAllowingStateLoss lets the dialog be added even after the state has been saved.
        childFragmentManager.beginTransaction().add(startTimeFragment, "TAG_VACANCY_TIME_DIALOG").commitAllowingStateLoss()
    }

    /**
     * The value arrives in minutes and is sent in seconds, so 5 is sent as 300. Nothing is sent if
     * no sensor record was loaded.
     */
    fun acquireVacancyTime(value: Int) {
        LogUtil.d("acquireVacancyTime ${value}")
        sensorObject?.let {
            showLoading(null, null)
            mPresenter?.modifySensorVacancyTime(it.addr, value*60)
        }
    }

    /**
     * The value comes back in seconds, so 300 is shown as "5min".
     */
    override fun modifySensorVacancyTimeSuccess(vacancyTime: Int) {
        dismissLoading()
        val occDelay: Int = vacancyTime / 60
        requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_vacancy_timeout).setDesc("${occDelay}min")
        toastMsg(getString(R.string.modify_vacancy_timeout_success))
    }

    override fun modifySensorVacancyTimeFail() {
        dismissLoading()
        toastMsg(getString(R.string.modify_vacancy_timeout_fail))
    }

    /**
     * Chooses the preference keys and the OTA check by isNewMCU, so each kind of sensor is
     * compared against its own downloaded file and version.
     */
    private fun updateSensorFW(sensor: SensorObject) {
        try {
            //判断文件是否存在，对应的FW版本信息是否合法
            var filePath: String? = null
            var version: String?
            var needUpdate: Boolean
            if (sensor.isNewMCU) {
                filePath = PrefUtils.readString("key_sensor2_fw_file_path")
                version = PrefUtils.readString("key_sensor2_fw_local_ver")
                needUpdate = AllFwOTAUtils.isSensor2NeedOTA(sensor.fwVer)
            } else {
                filePath = PrefUtils.readString("key_sensor_fw_file_path")
                version = PrefUtils.readString("key_sensor_fw_local_ver")
                needUpdate = AllFwOTAUtils.isSensorNeedOTA(sensor.fwVer)
            }
            val nFile = File(filePath)

            // Any missing piece counts as not downloaded. A version string of five characters or
            // fewer, such as "1.2.3", is treated the same way.
            if (filePath.isNullOrEmpty() || version.isNullOrEmpty() || !nFile.exists() || version.length <= 5) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
            } else {
                LogUtil.d("Sensor FW file, length=${nFile.length()}")
                //比较版本号，如果需要升级
                if (needUpdate) {
                    //弹出是否要进行升级，点击确定之后开始向当前sensor设备发送升级
                    showMsgDialog(getString(R.string.com_zentetec),
                        getString(R.string.sensor_fw_update_msg),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            showLoading(getString(R.string.loading_update_fw), null)
                            // The loading indicator stays up until showUpdateSuccess or
                            // showUpdateFail arrives.
                            mPresenter?.updateFw(sensor.addr, nFile)
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                } else {
                    toastMsg(getString(R.string.toast_latest_fw_installed))
                }
            }
        } catch (e: java.lang.Exception) {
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

    override fun showModifySuccess(sensorAddress: Int, name: String) {
        dismissLoading()
        // Keeps the confirmed name so the next rename dialog is prefilled with it.
        mCurrentName = name
        requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_name).setDesc(mCurrentName)
    }

    override fun showModifyFail(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.failed_to_modify_sensor_name))
    }

    override fun showDeleteSuccess(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.deleted_successfully))
        // Leaves the screen after deletion, but only while the fragment is still attached to an
        // Activity.
        mActivity?.onBackPressed()
    }

    override fun showDeleteFail(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.failed_to_delete_the_sensor))
    }

    override fun showUpdateSuccess(sensorAddress: Int) {
        dismissLoading()
        //更新显示
        val sensorObj = SensorDbUtils.getSensor(sensorAddress)
        if (sensorObj != null) {
            requireView().findViewById<SettingItemView>(R.id.siv_sensor_info_fw_version).setDesc(sensorObj.fwVer)
            LogUtil.d("fwVer =${sensorObj.fwVer}")
        }

        toastMsg(getString(R.string.tip_fw_update_success))
    }

    override fun showUpdateFail(sensorAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_fail))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an Activity context is kept, since onBackPressed is called on it after a delete.
        if (context is Activity) {
            this.mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    /**
     * Detaching and clearing here stop the presenter callbacks and the polling, because those
     * callbacks call requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mReadSensorDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference makes any later presenter call through the safe call do nothing.
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(sensorAddress: Int?, sensorType: String?) =
            SensorInfoFragment().apply {
                arguments = Bundle().apply {
                    sensorAddress?.let {
                        putInt("sensor_address", sensorAddress)
                    }
                    sensorType?.let {
                        putString("sensor_type", sensorType)
                    }
                }
            }
    }
}
