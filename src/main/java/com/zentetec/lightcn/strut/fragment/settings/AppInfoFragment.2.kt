/*
 * Shows the installed app version and the cloud firmware version of each device module, and lets
 * the user query the latest firmware list. Every row is drawn from PrefUtils keys: the
 * *_fw_cloud_ver values are written here after each successful query, while the *_fw_local_ver and
 * *_fw_file_path values are only read. A refresh tap goes through AdvancedPresenter and comes back
 * to getlatestFWSuccess or getlatestFWFail. On success, checkFwNeedDownload stores the new cloud
 * versions and compares them with the local ones, a dialog reports the result, and the rows are
 * redrawn. A FwFileFinishedEvent on RxBus also redraws the rows, and key_is_now_on_ota stays true
 * while the view exists.
 */
package com.zentetec.lightcn.strut.fragment.settings

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.rxevent.FwFileFinishedEvent
import com.zentetec.lightcn.common.utils.AppUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.utils.VersionUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.settings.adavanced.AdvancedContract
import com.zentetec.lightcn.strut.fragment.settings.adavanced.AdvancedPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.fragment_app_info.*

class AppInfoFragment : BaseFragment(), AdvancedContract.View {
    // Created in onCreate, and again in initViews if onDestroyView has nulled it, so a recreated
    // view still gets a presenter to attach to.
    private var mPresenter: AdvancedPresenter? = null
    // Kept so onDestroyView can dispose the FwFileFinishedEvent subscription and stop redraws
    // after the views are gone.
    private var fwFileFinishedsubscribe: Disposable? = null
    // Collects the store-version request from checkGoogleVer; onDestroyView clears it and sets it
    // to null, and nothing here recreates it.
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()
    // Created in initViews on first use and read only by checkGoogleVer.
    private var mStrutDataSource: StrutDataSource? = null

    // Nothing is loaded lazily; initViews fills every row straight from preferences.
    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_info
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppInfoFragment {
            val fragment = AppInfoFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = AdvancedPresenter()
        // The flag is set here and again whenever the view is created, and cleared in onDestroyView.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
    }

    // Order matters: the presenter must be attached before the refresh button can trigger a query,
    // and the rows are filled before the event subscription can redraw them.
    override fun initViews() {
        if (mStrutDataSource == null) {
            mStrutDataSource = StrutDataRepository()
        }
        if (mPresenter == null) {
            mPresenter = AdvancedPresenter()
        }
        mPresenter?.attach(this)
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
        setToolbarTitle(getString(R.string.app_information), true)
        setToolbarBackButton(false, true)
        siv_Info_app_version.setDesc(AppUtils.getAppVersionName())

        // Runs before updateVerAndDownloadIcon so that optional rows are already visible when
        // their text is set.
        visibleVersion()
        updateVerAndDownloadIcon()

        bt_app_info_refresh.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The loading indicator is dismissed at the start of both getlatestFWSuccess and
                // getlatestFWFail, so each result path closes it.
                showLoading(null, null)
                // Passes true as the flag that the presenter hands back as isJustdownload; neither
                // callback here reads that flag.
                mPresenter?.strutGetLatestFirmware(true)
            }
        })

        // The subscriber runs on the main thread because it touches views.
        fwFileFinishedsubscribe = RxBus.toObservable(FwFileFinishedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The event can arrive after the fragment has left its activity; this guard
                    // skips the redraw then, and the catch keeps a view error from ending the
                    // stream.
                    if (context != null && isAdded && !isDetached) {
                        try {
                            LogUtil.d("subscribe writeFwFile FwFileFinishedEvent")
                            updateVerAndDownloadIcon()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }

    }

    // Only makes the dmx and second-generation rows visible, and only when their cloud version is
    // non-empty. It never hides a row, so a row shown once stays visible for the rest of this
    // view.
    private fun visibleVersion() {
        val dmx2Version = PrefUtils.readString("key_dmx_fw_cloud_ver")
        if (!TextUtils.isEmpty(dmx2Version)) {
            siv_Info_dmx_fw_version.visibility = View.VISIBLE
        }

        val sensor2Version = PrefUtils.readString("key_sensor2_fw_cloud_ver")
        if (!TextUtils.isEmpty(sensor2Version)) {
            siv_Info_sensor_nm_fw_version.visibility = View.VISIBLE
        }

        val dcm2Version = PrefUtils.readString("key_dcm2_fw_cloud_ver")
        if (!TextUtils.isEmpty(dcm2Version)) {
            siv_Info_fixture_nm_fw_version.visibility = View.VISIBLE
        }

        val motor2Version = PrefUtils.readString("key_motor2_fw_cloud_ver")
        if (!TextUtils.isEmpty(motor2Version)) {
            siv_Info_motor_nm_fw_version.visibility = View.VISIBLE
        }
    }

    // Locks on the fragment instance, so a redraw from the event stream and one from a query
    // result cannot interleave their preference reads and view writes.
    @Synchronized
    private fun updateVerAndDownloadIcon() {
        updateVersions()
        checkVersionDownload()
    }

    // A key that was never written is passed to setDesc as whatever readString returns for it.
    // First-generation sensor and motor versions are stored but get no row.
    private fun updateVersions() {
        siv_Info_fixture_fw_version.setDesc(PrefUtils.readString("key_dcm_fw_cloud_ver"))
        siv_Info_iotm_fw_version.setDesc(PrefUtils.readString("key_iotm_fw_cloud_ver"))
        siv_Info_scm_fw_version.setDesc(PrefUtils.readString("key_scm_fw_cloud_ver"))
        siv_Info_dmx_fw_version.setDesc(PrefUtils.readString("key_dmx_fw_cloud_ver"))
        siv_Info_sensor_nm_fw_version.setDesc(PrefUtils.readString("key_sensor2_fw_cloud_ver"))
        siv_Info_fixture_nm_fw_version.setDesc(PrefUtils.readString("key_dcm2_fw_cloud_ver"))
        siv_Info_motor_nm_fw_version.setDesc(PrefUtils.readString("key_motor2_fw_cloud_ver"))
    }

    // The catch covers both dialogs and the redraw, so an exception there is only printed and the
    // query result is dropped.
    override fun getlatestFWSuccess(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {
        dismissLoading()
        if (context != null && isAdded && !isDetached) {
            try {
                if (!checkFwNeedDownload(getLatestFwResponse)) {
                    showMsgDialog(getString(R.string.STRUT), getString(R.string.msg_versions_up_to_date), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                } else {
                    showMsgDialog(getString(R.string.STRUT), getString(R.string.msg_version_ready_to_download), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                    // Posts the whole response on RxBus; nothing in this fragment downloads
                    // firmware.
                    RxBus.post(DownFwEvent(getLatestFwResponse))
                }
                // Needed after either dialog, because checkFwNeedDownload has just rewritten the
                // cloud-version keys that the rows show.
                updateVerAndDownloadIcon()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Returns true if any checked module lacks a local version, has a local version that differs
    // from the cloud one when case is ignored, or has no file at its stored path. Any exception,
    // including a null sensor or dmx entry at the !!, returns the value need2Down held at that
    // point. An exception before the writes therefore yields false and leaves the stored cloud
    // versions unchanged.
    private fun checkFwNeedDownload(getLatestFwResponse: GetLatestFwResponse): Boolean {
        var need2Down = false
        try {
            // The scm version goes into latestDcmVer and the dcm version into latestScmVer. Each
            // one is then written to and compared with its own module's keys, scm with scm and dcm
            // with dcm.
            val latestDcmVer = getLatestFwResponse.scm.version
            val latestIotmVer = getLatestFwResponse.iotm.version
            val latestScmVer = getLatestFwResponse.dcm.version
            val latestSensorVer = getLatestFwResponse.sensor!!.version
            val latestDimvier = getLatestFwResponse.dmx!!.version
            // Optional modules fall back to an empty string when the response has no entry, and
            // that empty string is what gets stored as their cloud version.
            val latestMotorVer = getLatestFwResponse.motor?.version?:""
            val latestDcm2Ver = getLatestFwResponse.dcm2?.version?:""
            val latestSensor2Ver = getLatestFwResponse.sensor2?.version?:""
            val latestMotor2Ver = getLatestFwResponse.motor2?.version?:""

            // A missing path becomes "", and File("") does not exist, so that module counts as
            // needing a download.
            val scmPath = PrefUtils.readString("key_scm_fw_file_path") ?: ""
            val iotmPath = PrefUtils.readString("key_iotm_fw_file_path") ?: ""
            val dcmPath = PrefUtils.readString("key_dcm_fw_file_path") ?: ""
            val sensorPath = PrefUtils.readString("key_sensor_fw_file_path") ?: ""
            val dimPath = PrefUtils.readString("key_dmx_fw_file_path") ?: ""
            val motorPath = PrefUtils.readString("key_motor_fw_file_path") ?: ""
            var dcm2Path = PrefUtils.readString("key_dcm2_fw_file_path") ?: ""
            var sensor2Path = PrefUtils.readString("key_sensor2_fw_file_path") ?: ""
            var motor2Path = PrefUtils.readString("key_motor2_fw_file_path") ?: ""

            val scmFile = File(scmPath)
            val iotmFile = File(iotmPath)
            val dcmFile = File(dcmPath)
            val sensorFile = File(sensorPath)
            val motorFile = File(motorPath)
            val dimFile = File(dimPath)
            val dcm2File = File(dcm2Path)
            val sensor2File = File(sensor2Path)
            val motor2File = File(motor2Path)

            // Both writes must come before the second-generation checks, because those checks read
            // the cloud keys written here and not the values held in local variables.
            writePref(latestDcmVer, latestIotmVer, latestScmVer, latestSensorVer, latestDimvier,latestMotorVer)
            // Example: a response without motor2 gives latestMotor2Ver "". That empty value is
            // stored in key_motor2_fw_cloud_ver, the inner check below sees it as empty, and
            // motor2 cannot set need2Down.
            writeNewMCUPref(latestDcm2Ver, latestSensor2Ver, latestMotor2Ver)

            // Example: a local value of "V2.1" against a latest value of "v2.1" counts as equal,
            // but a deleted file at key_scm_fw_file_path still forces true.
            if (TextUtils.isEmpty(PrefUtils.readString("key_scm_fw_local_ver")) || !PrefUtils.readString("key_scm_fw_local_ver").equals(latestDcmVer, ignoreCase = true) || !scmFile.exists()) {
                need2Down = true
            }
            if (TextUtils.isEmpty(PrefUtils.readString("key_iotm_fw_local_ver")) || !PrefUtils.readString("key_iotm_fw_local_ver").equals(latestIotmVer, ignoreCase = true) || !iotmFile.exists()) {
                need2Down = true
            }
            if (TextUtils.isEmpty(PrefUtils.readString("key_dcm_fw_local_ver")) || !PrefUtils.readString("key_dcm_fw_local_ver").equals(latestScmVer, ignoreCase = true) || !dcmFile.exists()) {
                need2Down = true
            }
            if (TextUtils.isEmpty(PrefUtils.readString("key_dmx_fw_local_ver")) || !PrefUtils.readString("key_dmx_fw_local_ver").equals(latestDimvier, ignoreCase = true) || !dimFile.exists()) {
                need2Down = true
            }

            // Second-generation modules only count when the cloud offers a version for them
            if ((TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_local_ver")) || !PrefUtils.readString("key_dcm2_fw_local_ver").equals(latestDcm2Ver, ignoreCase = true) || !dcm2File.exists())) {
                if(!TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_cloud_ver"))) {
                    need2Down = true
                }
            }
            if ((TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_local_ver")) || !PrefUtils.readString("key_sensor2_fw_local_ver").equals(latestSensor2Ver, ignoreCase = true) || !sensor2File.exists())) {
                if(!TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_cloud_ver"))) {
                    need2Down = true
                }
            }
            if ((TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_local_ver")) || !PrefUtils.readString("key_motor2_fw_local_ver").equals(latestMotor2Ver, ignoreCase = true) || !motor2File.exists())) {
                if (!TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_cloud_ver"))) {
                    need2Down = true
                }
            }
            // Every check runs even after one has set need2Down, so the result does not depend on
            // the order of the checks.
            return need2Down
        } catch (e: Exception) {
            e.printStackTrace()
            return need2Down
        }
    }

    // Writes exactly what it receives, so an empty version clears that module's stored cloud
    // value.
    private fun writeNewMCUPref(latestDcm2Ver: String, latestSensor2Ver: String, latestMotor2Ver: String) {
        PrefUtils.writeString("key_dcm2_fw_cloud_ver", latestDcm2Ver)
        PrefUtils.writeString("key_sensor2_fw_cloud_ver", latestSensor2Ver)
        PrefUtils.writeString("key_motor2_fw_cloud_ver", latestMotor2Ver)
    }

    // Parameters map to keys by position, so each argument must be passed in the order the call
    // site uses.
    private fun writePref(latestDcmVer: String, latestIotmVer: String, latestScmVer: String, latestSensorVer: String, latestDimvier: String, latestMotorVer: String) {
        PrefUtils.writeString("key_scm_fw_cloud_ver", latestDcmVer)
        PrefUtils.writeString("key_iotm_fw_cloud_ver", latestIotmVer)
        PrefUtils.writeString("key_dcm_fw_cloud_ver", latestScmVer)
        PrefUtils.writeString("key_sensor_fw_cloud_ver", latestSensorVer)
        PrefUtils.writeString("key_dmx_fw_cloud_ver", latestDimvier)
        PrefUtils.writeString("key_motor_fw_cloud_ver",latestMotorVer)
    }

    // The local val shadows the fragment's context property to get a non-null snapshot inside the
    // check.
    override fun getlatestFWFail(isJustdownload: Boolean) {
        dismissLoading()
        if (context != null && isAdded && !isDetached) {
            try {
                val context = context
                if (context != null) {
                    // A failure while the network is up gets the generic error text; a failure
                    // with no network gets the shared network-unavailable text.
                    if (NetUtils.isNetworkAvailable(context)) {
                        showMsgDialog(context.getString(R.string.STRUT), context.getString(R.string.msg_errors_when_checking_new_versions), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                    } else {
                        showMsgDialog(context.getString(R.string.STRUT), context.getString(com.zentetec.lightcn.common.R.string.com_msg_network_unavailable), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                    }
                }
                // Redraws from the stored preferences, so the rows keep the versions from the last
                // successful query.
                updateVerAndDownloadIcon()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    // The checkbox shows only when the stored cloud and local strings are exactly equal, with case
    // counted, unlike the check above. Two missing values compare equal and also show it.
    private fun checkVersionDownload() {
        siv_Info_fixture_fw_version.setCheckBoxVisible(PrefUtils.readString("key_dcm_fw_cloud_ver") == PrefUtils.readString("key_dcm_fw_local_ver"))
        siv_Info_iotm_fw_version.setCheckBoxVisible(PrefUtils.readString("key_iotm_fw_cloud_ver") == PrefUtils.readString("key_iotm_fw_local_ver"))
        siv_Info_scm_fw_version.setCheckBoxVisible(PrefUtils.readString("key_scm_fw_cloud_ver") == PrefUtils.readString("key_scm_fw_local_ver"))
        siv_Info_dmx_fw_version.setCheckBoxVisible(PrefUtils.readString("key_dmx_fw_cloud_ver") == PrefUtils.readString("key_dmx_fw_local_ver"))
        siv_Info_sensor_nm_fw_version.setCheckBoxVisible(PrefUtils.readString("key_sensor2_fw_cloud_ver") == PrefUtils.readString("key_sensor2_fw_local_ver"))
        siv_Info_fixture_nm_fw_version.setCheckBoxVisible(PrefUtils.readString("key_dcm2_fw_cloud_ver") == PrefUtils.readString("key_dcm2_fw_local_ver"))
        siv_Info_motor_nm_fw_version.setCheckBoxVisible(PrefUtils.readString("key_motor2_fw_cloud_ver") == PrefUtils.readString("key_motor2_fw_local_ver"))
    }

    // Does nothing once onDestroyView has nulled the data source or the disposable holder. Both
    // the success and the error callbacks dismiss the loading indicator.
    private fun checkGoogleVer() {
        if (mStrutDataSource != null && mCompositeDisposable != null) {
            mCompositeDisposable?.add(
                    mStrutDataSource!!.getGoogleAppVer({ googleVer ->
                        dismissLoading()
                        // An empty store version, or a fragment that is no longer attached, skips
                        // both the dialog and the toast.
                        if (!TextUtils.isEmpty(googleVer) && isAdded && !isDetached) {
                            val packageInfo = BaseApplication.application.packageManager.getPackageInfo(BaseApplication.context.packageName,
                                    PackageManager.GET_ACTIVITIES)
                            LogUtil.d("packageInfo.versionName = ${packageInfo.versionName},google ver = $googleVer")
                            // Takes the installed versionName first and the store version second;
                            // a true result offers to open the store, and otherwise a toast is
                            // shown.
                            if (VersionUtils.isGoogleVerLarge(packageInfo.versionName, googleVer)) {
                                showMsgDialog(getString(R.string.com_zentetec),
                                        getString(R.string.new_app_version_tips),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                            skipToGoogleStore()
                                        },
                                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                            } else {
                                toastMsg(getString(R.string.current_app_is_the_lastest))
                            }
                        }
                    }, { e ->
                        LogUtil.d("Get google version error = " + e?.message)
                        dismissLoading()
                    })
            )
        }
    }

    // Tries the store app's market scheme first and the web store page second. resolveActivity is
    // checked before each startActivity, and if neither resolves, nothing happens.
    private fun skipToGoogleStore() {
        try {
            val intent1 = Intent(Intent.ACTION_VIEW)
            intent1.data = Uri.parse("market://details?id=" + BaseApplication.context.packageName)
            if (intent1.resolveActivity(BaseApplication.context.packageManager) != null) {
                startActivity(intent1)
            } else {
                val intent2 = Intent(Intent.ACTION_VIEW)
                intent2.data = Uri.parse("https://play.google.com/store/apps/details?id=" + BaseApplication.context.packageName)
                if (intent2.resolveActivity(BaseApplication.context.packageManager) != null) {
                    startActivity(intent2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Detach comes before destroy, and the presenter is nulled so that initViews builds a new one
    // for the next view. Clearing key_is_now_on_ota here is the only place the flag is reset.
    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoading()
        mPresenter?.detach()
        fwFileFinishedsubscribe?.dispose()
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        mStrutDataSource = null
        mPresenter?.destroy()
        mPresenter = null
        PrefUtils.writeBoolean("key_is_now_on_ota", false)
    }

    // Adds nothing to the base behavior; all cleanup happens in onDestroyView.
    override fun onDestroy() {
        super.onDestroy()
    }
}
