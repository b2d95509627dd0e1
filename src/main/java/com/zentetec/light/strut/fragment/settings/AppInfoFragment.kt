/*
 * Shows the app version and the firmware versions of each module, and lets the user ask the cloud
 * for the latest firmware. initViews attaches an AdvancedPresenter, fills the rows from stored
 * preferences and listens on RxBus for FwFileFinishedEvent. The refresh button calls
 * strutGetLatestFirmware, and the presenter answers through getlatestFWSuccess or getlatestFWFail.
 * On success, checkFwNeedDownload writes the cloud versions into preferences and decides whether a
 * download is needed, and the rows are then redrawn from those same preferences. Cloud versions
 * are written here, while local versions and file paths are only read. onDestroyView releases the
 * presenter, disposables and data source, so initViews rebuilds them when the view returns.
 */
package com.zentetec.light.strut.fragment.settings

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.rxevent.FwFileFinishedEvent
import com.zentetec.light.common.utils.AppUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.utils.VersionUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.settings.adavanced.AdvancedContract
import com.zentetec.light.strut.fragment.settings.adavanced.AdvancedPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File

const val TAG_APP_INFO_FRAGMENT = "AppInfoFragment"

/**
 * Implements AdvancedContract.View so that the attached AdvancedPresenter can report firmware
 * query results back through getlatestFWSuccess and getlatestFWFail.
 */
@Suppress("DEPRECATION")
class AppInfoFragment : BaseFragment(), AdvancedContract.View {


    override fun getLayoutId(): Int {
        return R.layout.fragment_app_info
    }

    /**
     * Created in initViews only when null, and set to null again in onDestroyView.
     */
    private var mStrutDataSource: StrutDataSource? = null

    /**
     * Holds the RxBus subscription made in initViews; it is disposed in onDestroyView so that
     * events stop reaching a view that no longer exists.
     */
    private var fwFileFinishedsubscribe: Disposable? = null

    /**
     * Created in onCreate and again in initViews after onDestroyView has cleared it, because
     * onCreate does not run again when only the view is recreated.
     */
    private var mPresenter: AdvancedPresenter? = null

    /**
     * Collects the request made in checkGoogleVer; onDestroyView clears it and sets it to null,
     * and checkGoogleVer then does nothing.
     */
    private var mCompositeDisposable : CompositeDisposable? = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter =  AdvancedPresenter()
        // The flag is set here and again whenever the view is created, and cleared in onDestroyView.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
    }

    /**
     * Runs with the view in place, so requireView calls here and in the helpers it calls do not
     * throw.
     */
    override fun initViews() {
        if(mStrutDataSource == null){
            mStrutDataSource = StrutDataRepository()
        }
        if(mPresenter == null){
            mPresenter = AdvancedPresenter()
        }
        // The presenter must be attached before the refresh button can be used, because its
        // callbacks are delivered to this view.
        mPresenter?.attach(this)
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
        setToolbarTitle(getString(R.string.app_information), true)
        setToolbarBackButton(false, true)
        requireView().findViewById<SettingItemView>(R.id.siv_Info_app_version).setDesc(AppUtils.appVersionName)
        // Rows are shown before the version text and checkbox state are filled in by
        // updateVerAndDownloadIcon.
        visibleVersion()
        updateVerAndDownloadIcon()

        requireView().findViewById<Button>(R.id.bt_app_info_refresh).setOnClickListener(object : OnSingleClickListener() {
             override fun onSingleClick(v: View) {
                // The spinner started here is dismissed in both getlatestFWSuccess and
                // getlatestFWFail, so every request outcome removes it.
                showLoading(null, null)
                mPresenter?.strutGetLatestFirmware(isJustdownload = true)
            }
        })

        // Events are moved to the main thread because the handler touches views. The guard drops
        // events that arrive after the fragment is detached. The try/catch keeps an exception in
        // the handler, such as requireView failing, from ending the subscription.
        fwFileFinishedsubscribe = RxBus.toObservable(FwFileFinishedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if(context == null || isDetached || !isAdded) {
                return@subscribe
            }
            try {
                LogUtil.d("subscribe writeFwFile FwFileFinishedEvent")
                updateVerAndDownloadIcon()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * A row for a newer module appears only once a cloud version has been stored for it. This
     * method never hides a row, so a row stays visible until the view is recreated.
     */
    private fun visibleVersion() {
        if(!TextUtils.isEmpty(PrefUtils.readString("key_dmx_fw_cloud_ver"))){
            requireView().findViewById<SettingItemView>(R.id.siv_Info_dmx_fw_version).visibility=View.VISIBLE
        }
        if(!TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_cloud_ver"))){
            requireView().findViewById<SettingItemView>(R.id.siv_Info_sensor_nm_fw_version).visibility=View.VISIBLE
        }
        if(!TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_cloud_ver"))){
            requireView().findViewById<SettingItemView>(R.id.siv_Info_fixture_nm_fw_version).visibility=View.VISIBLE
        }
        if(!TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_cloud_ver"))){
            requireView().findViewById<SettingItemView>(R.id.siv_Info_motor_nm_fw_version).visibility=View.VISIBLE
        }
    }

    /**
     * Synchronized on the fragment instance because it is reached from both the RxBus handler and
     * the presenter callbacks.
     */
    @Synchronized
    private fun updateVerAndDownloadIcon(){
        updateVersions()
        checkVersionDownload()
    }

    companion object{
        @JvmStatic
        fun newInstance() = AppInfoFragment()
    }
 
    /**
     * Shows the stored cloud versions, not the local ones. The values change only after
     * checkFwNeedDownload has written new ones.
     */
    private fun updateVersions() {
        requireView().findViewById<SettingItemView>(R.id.siv_Info_fixture_fw_version).setDesc(PrefUtils.readString("key_dcm_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_iotm_fw_version).setDesc(PrefUtils.readString("key_iotm_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_scm_fw_version).setDesc(PrefUtils.readString("key_scm_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_dmx_fw_version).setDesc(PrefUtils.readString("key_dmx_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_sensor_nm_fw_version).setDesc(PrefUtils.readString("key_sensor2_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_fixture_nm_fw_version).setDesc(PrefUtils.readString("key_dcm2_fw_cloud_ver"))
        requireView().findViewById<SettingItemView>(R.id.siv_Info_motor_nm_fw_version).setDesc(PrefUtils.readString("key_motor2_fw_cloud_ver"))
    }

    /**
     * Loading is dismissed before the lifecycle guard, so the spinner is removed even when the
     * fragment is no longer attached.
     */
    override fun getlatestFWSuccess( getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {
        dismissLoading()
        if(context == null || isDetached || !isAdded) {
            return
        }
        try {
            // This call also writes the cloud versions to preferences, which is why the refresh at
            // the end of this block shows the new values.
            val isNeedDownload = checkFwNeedDownload(getLatestFwResponse)
            if(!isNeedDownload) {
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_versions_up_to_date),  {dialog, _ -> dialog.dismiss()}, null)
            }else{
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_version_ready_to_download), { dialog, _ -> dialog.dismiss()}, null)
                // Only when a download is needed is the whole response passed on through RxBus as
                // a DownFwEvent.
                RxBus.post(DownFwEvent(getLatestFwResponse))
            }
            updateVerAndDownloadIcon()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }



    /**
     * Returns true when any module needs a download. A module needs one when its stored local
     * version is empty, when it differs from the cloud version ignoring case, or when its stored
     * firmware file does not exist. Any exception, including the !! checks on the response, sensor
     * or dmx, makes the result false, and the caller then shows the up-to-date message.
     */
    private fun checkFwNeedDownload(getLatestFwResponse: GetLatestFwResponse?): Boolean {
        try {
            val readScmCloudVer = getLatestFwResponse!!.scm.version
            val readIotmCloudVer = getLatestFwResponse.iotm.version
            val readDcmCloudVer = getLatestFwResponse.dcm.version
            val readSensorCloudVer = getLatestFwResponse.sensor!!.version
            val readDmxCloudVer = getLatestFwResponse.dmx!!.version
            // Modules that may be absent from the response fall back to an empty version instead
            // of failing.
            val readMotorCloudVer = getLatestFwResponse.motor?.version ?: ""

            val readDcm2CloudVer = getLatestFwResponse.dcm2?.version ?:""
            val readSensor2CloudVer = getLatestFwResponse.sensor2?.version?:""
            val readMotor2CloudVer = getLatestFwResponse.motor2?.version ?:""

            // The file paths come from preferences; this method checks only whether the files
            // exist and never writes them.
            val scmFile = File(PrefUtils.readString("key_scm_fw_file_path") ?: "")
            val iotmFile = File(PrefUtils.readString("key_iotm_fw_file_path") ?: "")
            val dcmFile = File(PrefUtils.readString("key_dcm_fw_file_path") ?: "")
            val dmxFile = File(PrefUtils.readString("key_dmx_fw_file_path") ?: "")

            val dcm2File = File(PrefUtils.readString("key_dcm2_fw_file_path") ?: "")
            val sensor2File = File(PrefUtils.readString("key_sensor2_fw_file_path") ?: "")
            val motor2File = File(PrefUtils.readString("key_motor2_fw_file_path") ?: "")

            // The cloud versions must be written before the newer-module checks below, because
            // those checks read the cloud keys back from preferences.
            writePref(readScmCloudVer, readIotmCloudVer, readDcmCloudVer, readSensorCloudVer, readDmxCloudVer, readMotorCloudVer)
            writeNewMCUPref(readDcm2CloudVer,readSensor2CloudVer,readMotor2CloudVer)

            var result = false

            // Example: with a local version of "1.2.0" and a cloud version of "1.2.0", and the
            // file present, this stays false. A cloud version of "1.3.0", or a deleted file, makes
            // it true.
            result = TextUtils.isEmpty(PrefUtils.readString("key_scm_fw_local_ver")) || !PrefUtils.readString("key_scm_fw_local_ver").equals(readScmCloudVer,true) || !scmFile.exists()

            result = result || (TextUtils.isEmpty(PrefUtils.readString("key_iotm_fw_local_ver")) || !PrefUtils.readString("key_iotm_fw_local_ver").equals(readIotmCloudVer,true) || !iotmFile.exists())

            result = result || (TextUtils.isEmpty(PrefUtils.readString("key_dcm_fw_local_ver")) || !PrefUtils.readString("key_dcm_fw_local_ver").equals(readDcmCloudVer,true) || !dcmFile.exists())
            result = result || (TextUtils.isEmpty(PrefUtils.readString("key_dmx_fw_local_ver")) || !PrefUtils.readString("key_dmx_fw_local_ver").equals(readDmxCloudVer,true) || !dmxFile.exists())

            // The newer modules only count when the cloud offers a version for them
            result = result || ((TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_local_ver")) || !PrefUtils.readString("key_dcm2_fw_local_ver").equals(readDcm2CloudVer,true) || !dcm2File.exists()) && !TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_cloud_ver")))
            // Example: if the response has no sensor2, the empty fallback is stored by
            // writeNewMCUPref, and TextUtils.isEmpty then makes this whole clause false whatever
            // the local state is.
            result = result || ((TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_local_ver")) || !PrefUtils.readString("key_sensor2_fw_local_ver").equals(readSensor2CloudVer,true) || !sensor2File.exists()) && !TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_cloud_ver")))
            result = result || ((TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_local_ver")) || !PrefUtils.readString("key_motor2_fw_local_ver").equals(readMotor2CloudVer,true) || !motor2File.exists()) && !TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_cloud_ver")))
            return result
        }catch (e : Exception){
            e.printStackTrace()
        }
        return false
    }

    /**
     * Stores the newer-module cloud versions under the dcm2, sensor2 and motor2 keys, which
     * visibleVersion, updateVersions, checkVersionDownload and checkFwNeedDownload read back.
     */
    private fun writeNewMCUPref(readDcmCloudVer: String, readSensorCloudVer: String, readMotorCloudVer: String) {
        PrefUtils.writeString("key_dcm2_fw_cloud_ver", readDcmCloudVer)
        PrefUtils.writeString("key_sensor2_fw_cloud_ver", readSensorCloudVer)
        PrefUtils.writeString("key_motor2_fw_cloud_ver", readMotorCloudVer)
    }

    /**
     * Stores the cloud versions of the original modules. The scm, iotm, dcm and dmx keys feed the
     * rows and the download check.
     */
    private fun writePref(readScmCloudVer: String, readIotmCloudVer: String, readDcmCloudVer: String, readSensorCloudVer: String, readDmxCloudVer: String, readMotorCloudVer: String) {
        PrefUtils.writeString("key_scm_fw_cloud_ver", readScmCloudVer)
        PrefUtils.writeString("key_iotm_fw_cloud_ver", readIotmCloudVer)
        PrefUtils.writeString("key_dcm_fw_cloud_ver", readDcmCloudVer)
        PrefUtils.writeString("key_sensor_fw_cloud_ver", readSensorCloudVer)
        PrefUtils.writeString("key_dmx_fw_cloud_ver", readDmxCloudVer)
        PrefUtils.writeString("key_motor_fw_cloud_ver", readMotorCloudVer)
    }

    /**
     * Chooses the message by current connectivity: a generic checking error when the network is
     * available, otherwise a network-unavailable message. The rows are refreshed from the
     * unchanged preferences either way.
     */
    override fun getlatestFWFail(isJustdownload: Boolean) {
        dismissLoading()
        if(context == null || isDetached || !isAdded) {
            return
        }
        try {
            context?.apply {
                if(NetUtils.isNetworkAvailable(this)){
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_errors_when_checking_new_versions),  {dialog, _ -> dialog.dismiss()}, null)
                }else{
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(com.zentetec.light.common.R.string.com_msg_network_unavailable),  {dialog, _ -> dialog.dismiss()}, null)
                }
            }
            updateVerAndDownloadIcon()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun uploadFileToCloudResult(isSuccess: Boolean) {
        super.uploadFileToCloudResult(isSuccess)
    }

    override fun checkFwDownloadOver(isSuccess: Boolean) {
        super.checkFwDownloadOver(isSuccess)
    }

    /**
     * Shows a row's checkbox when the stored cloud version equals the stored local version. The
     * comparison is exact and case-sensitive, unlike the equals(..., true) test in
     * checkFwNeedDownload, and it ignores whether the firmware file exists. Example: cloud "1.4"
     * and local "1.4" shows the checkbox, while local "1.3" hides it.
     */
    private fun checkVersionDownload() {
        val nfitem1 = requireView().findViewById<SettingItemView>(R.id.siv_Info_fixture_fw_version)
        val nfitem2 = requireView().findViewById<SettingItemView>(R.id.siv_Info_iotm_fw_version)
        val nfitem3 = requireView().findViewById<SettingItemView>(R.id.siv_Info_scm_fw_version)
        val nfitem4 = requireView().findViewById<SettingItemView>(R.id.siv_Info_dmx_fw_version)
        val nfitem5 = requireView().findViewById<SettingItemView>(R.id.siv_Info_sensor_nm_fw_version)
        val nfitem6 = requireView().findViewById<SettingItemView>(R.id.siv_Info_fixture_nm_fw_version)
        val nfitem7 = requireView().findViewById<SettingItemView>(R.id.siv_Info_motor_nm_fw_version)

        nfitem1.setCheckBoxVisible(PrefUtils.readString("key_dcm_fw_cloud_ver") == PrefUtils.readString("key_dcm_fw_local_ver"))
        nfitem2.setCheckBoxVisible(PrefUtils.readString("key_iotm_fw_cloud_ver") == PrefUtils.readString("key_iotm_fw_local_ver"))
        nfitem3.setCheckBoxVisible(PrefUtils.readString("key_scm_fw_cloud_ver") == PrefUtils.readString("key_scm_fw_local_ver"))
        nfitem4.setCheckBoxVisible(PrefUtils.readString("key_dmx_fw_cloud_ver") == PrefUtils.readString("key_dmx_fw_local_ver"))

        nfitem5.setCheckBoxVisible(PrefUtils.readString("key_sensor2_fw_cloud_ver") == PrefUtils.readString("key_sensor2_fw_local_ver"))
        nfitem6.setCheckBoxVisible(PrefUtils.readString("key_dcm2_fw_cloud_ver") == PrefUtils.readString("key_dcm2_fw_local_ver"))
        nfitem7.setCheckBoxVisible(PrefUtils.readString("key_motor2_fw_cloud_ver") == PrefUtils.readString("key_motor2_fw_local_ver"))
    }

    override fun lazyFetchData() {

    }


    /**
     * Compares the installed app version with the store version and offers an update.
     */
    private fun checkGoogleVer(){
        // Copied into locals so that the null check lets the compiler treat both as non-null
        // inside the block.
        val dataSource = mStrutDataSource
        val compositeDisposable = mCompositeDisposable
        if(dataSource != null && compositeDisposable != null){
            compositeDisposable.add(dataSource.getGoogleAppVer(Consumer { googleAppVer ->
                dismissLoading()
                // An empty store version, or a fragment no longer attached, ends the callback
                // after the spinner is dismissed.
                if(TextUtils.isEmpty(googleAppVer) || isDetached || !isAdded) {
                    return@Consumer
                }
                val packageInfo: PackageInfo = BaseApplication.getApplication().packageManager.getPackageInfo(BaseApplication.getContext().packageName, PackageManager.GET_ACTIVITIES)
                LogUtil.d("packageInfo.versionName = ${ packageInfo.versionName},google ver = $googleAppVer")
                // If the store version is larger, the user is offered the store, and the positive
                // button opens it through skipToGoogleStore. Otherwise only a toast is shown.
                if(VersionUtils.isGoogleVerLarge(packageInfo.versionName, googleAppVer!!)){
                    showMsgDialog( getString(R.string.com_wac_strut), getString(R.string.new_app_version_tips), { dialog, _ ->
                        dialog.dismiss()
                        skipToGoogleStore()
                    },  {dialog, _ -> dialog.dismiss()})
                }else{
                    toastMsg(getString(R.string.current_app_is_the_lastest))
                }

            }, Consumer<Throwable> { t ->
                LogUtil.d("Get google version error = ${t?.message}")
                // On error, the failure is only logged and the spinner is dismissed, with no
                // message to the user.
                dismissLoading()
            }))

        }
    }

    /**
     * Tries the market: URI first and falls back to the web page if no activity can handle it. If
     * neither resolves, nothing happens, and any exception is only printed.
     */
    private fun skipToGoogleStore() {
        try {
            var intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${BaseApplication.getContext().packageName}")
            }
            if (intent.resolveActivity(BaseApplication.getContext().packageManager) != null) {
                startActivity(intent)
            } else {
                // No store app available, fall back to the web page
                intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=${BaseApplication.getContext().packageName}")
                }
                if (intent.resolveActivity(BaseApplication.getContext().packageManager) != null) {
                    startActivity(intent)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoading()
        // The presenter is detached before its callbacks could reach this destroyed view, and then
        // it is destroyed and dropped so that initViews builds a fresh one.
        mPresenter?.detach()
        fwFileFinishedsubscribe?.dispose()
        // Clearing disposes any pending store version request, so its callback cannot touch the
        // destroyed view.
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        mStrutDataSource = null
        mPresenter?.destroy()
        mPresenter = null
        // Clearing the flag here pairs with the write in initViews.
        PrefUtils.writeBoolean("key_is_now_on_ota", false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
