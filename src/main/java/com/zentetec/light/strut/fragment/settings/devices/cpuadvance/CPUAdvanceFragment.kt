/*
 * Shows the IoT module and SCM firmware versions of the current BrainManager device and lets the
 * user push a newer locally stored firmware file to either module. A click checks local control
 * and the device IP, then compares the device version with the latest version saved in PrefUtils.
 * It also checks that the saved file exists, asks for confirmation and hands the file to the
 * presenter. The presenter answers through uploadFwFileSuccess or uploadFwFileFail. It is attached
 * in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.devices.cpuadvance

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import io.realm.Realm
import java.io.File

const val TAG_CPUADVANCE_FRAGMENT = "CPUAdvanceFragment"

class CPUAdvanceFragment: BaseFragment(), CPUAdvanceContract.View {

    private var mActivity: SettingsActivity2? = null
    private var mPresenter: CPUAdvancePresenter? = null
    /**
     * Opened in onCreate only to look up the fixture below, and closed in onDestroy.
     */
    private var mRealm: Realm? = null
    private var mFixtureObject: FixtureObject? = null
    /**
     * Filled by setUIVersion and read by scmUpdate for the version comparison, so scmUpdate sees
     * whatever setUIVersion last stored.
     */
    private var mScmVersion: String? = ""
    /**
     * Address of the first FixtureObject whose type equals 4; it stays 0 when no such fixture
     * exists, and scmUpdate then refuses to upload.
     */
    private var mScmAddr: Int = 0

    override fun getLayoutId(): Int = R.layout.fragment_cpu_advance

    override fun lazyFetchData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(): CPUAdvanceFragment {
            return CPUAdvanceFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, but it only receives this view in initViews once the layout exists.
        mPresenter = CPUAdvancePresenter()
        mRealm = Realm.getDefaultInstance()
        if (mRealm != null) {
            mFixtureObject = mRealm?.where(FixtureObject::class.java)
                ?.equalTo("type", 4)?.findFirst()
            if (mFixtureObject != null) {
                mScmAddr = mFixtureObject?.addr!!
            }
        }
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        requireView().findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_update).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                // Both update buttons run only while BrainManager reports local control; otherwise
                // an alert is shown whose two buttons just close it.
                if (BrainManager.getLocalControl()) {
                    iotmUpdate()
                } else {
                    showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.update_fw_alert)
                        , DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                }
            }
        })
        requireView().findViewById<SettingItemView>(R.id.siv_adv_setting_scm_update).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                if (BrainManager.getLocalControl()) {
                    scmUpdate()
                } else {
                    showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.update_fw_alert)
                        , DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                }
            }
        })
        // Besides filling the labels, this sets mScmVersion, which scmUpdate later compares
        // against.
        setUIVersion()
    }

    /**
     * Reads both versions from the device object; if no device object exists, the IoT label gets
     * an empty text and mScmVersion keeps its previous value.
     */
    private fun setUIVersion() {
        var iotVersion: String? = ""
        if (BrainManager.getDeviceObject() != null) {
            iotVersion = BrainManager.getDeviceObject()?.iotmVer
        }
        if (BrainManager.getDeviceObject() != null) {
            mScmVersion = BrainManager.getDeviceObject()?.scmVer
        }
        // Placeholder versions are shown as blank, and a blank version splits to one element, so
        // scmUpdate later skips the comparison for it.
        if (mScmVersion == "0.0" ||
            mScmVersion == "00.00") {
            mScmVersion = ""
        }
        requireView().findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_version).setDesc(iotVersion)
        requireView().findViewById<SettingItemView>(R.id.siv_adv_setting_scm_version).setDesc(mScmVersion)
    }

    /**
     * Validates the device and IP, works out whether the stored SCM firmware is newer, and checks
     * that the stored file exists and an SCM address is known. Only after the user confirms does
     * it show a loader and upload the file. Any exception along the way, including a missing
     * preference hit by the !! reads or an unparsable version part, ends in the update_fw_fail
     * toast.
     */
    private fun scmUpdate() {
        try {
            if (context == null || BrainManager.getDeviceObject() == null) {
                return
            }
            val deviceObject = BrainManager.getDeviceObject()
            // A null IP passes through; only an empty IP stops the update.
            if (deviceObject?.ip != null) {
                val ip: String = deviceObject.ip
                if (ip.isEmpty()) {
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.can_not_update_with_no_ip),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                    return
                }
            }
            LogUtil.d("scmUpdate systemType = " + deviceObject?.systemType)
            var scmLatestFwVer = ""
            var flag = false
            val scmVersion = mScmVersion
            if (scmVersion != null) {
                // 获取SCM 版本
                val arr: Array<String> = scmVersion.split(".").toTypedArray()
                // Colorscaping systems read their SCM version and file path from separate
                // preference keys.
                if (deviceObject?.systemType == "Colorscaping") {
                    scmLatestFwVer = PrefUtils.readString("key_CS_scm_fw_local_ver")!!
                } else {
                    // 获取最新版本
                    scmLatestFwVer = PrefUtils.readString("key_scm_fw_local_ver")!!
                } // 获取SCM 最新版本
                val newArr = scmLatestFwVer.split(".").toTypedArray()
                // Splitting a string always yields at least one element, so an empty stored
                // version shows up as a single empty part and is caught by the next check.
                if (newArr.isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                }
                if (newArr[0].isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                }
                // With a blanked current version, arr is [""], flag stays false and the user is
                // told the latest SCM firmware is installed once the file checks pass. A one-part
                // latest version makes the comparison read past its end and throw.
                if (arr.size >= 2) {
                    flag = isNeedOTABySCMVer(arr, newArr)
                }
            }
            var filePath: String? = ""
            if (deviceObject?.systemType == "Colorscaping") {
                filePath =
                    PrefUtils.readString("key_CS_scm_fw_file_path") // 获取最新的文件路径
            } else {
                filePath =
                    PrefUtils.readString("key_scm_fw_file_path") // 获取最新的文件路径
            }
            var file = File(filePath)
            // The file must exist even when no update is needed; otherwise the not-downloaded
            // toast wins over the already-installed one.
            if (filePath.isNullOrEmpty() || !file.exists() || mScmAddr == 0) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }
            val finalScmLatestFwVer: String = scmLatestFwVer
            if (flag) {
                showMsgDialog(null, getString(R.string.msg_scm_need_update),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        showLoading(getString(R.string.loading_update_scm_fw), null)
                        // The module name "SCM" must match the case-insensitive check in
                        // uploadFwFileSuccess for the right label to be updated.
                        mPresenter?.uploadFwFile("SCM", file, finalScmLatestFwVer)
                    }, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            } else {
                toastMsg(getString(R.string.msg_latest_scm_fw_installed))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastMsg(getString(R.string.update_fw_fail))
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.device_settings), true)
    }

    /**
     * Follows the same path as scmUpdate, but reads iotmVer straight from the device object,
     * compares three-part versions and needs no fixture address.
     */
    private fun iotmUpdate() {
        try {
            if (context == null || BrainManager.getDeviceObject() == null) {
                return
            }
            val deviceObject = BrainManager.getDeviceObject()
            if (deviceObject?.ip != null) {
                val ip: String = deviceObject.ip
                if (ip.isEmpty()) {
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.can_not_update_with_no_ip),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null)
                    return
                }
            }
            var iotmLatestFwVer = ""
            var flag = false
            // IOT
            val iotFwVer: String = deviceObject?.iotmVer ?: "" //获取IOT module 版本

            // An empty device version skips the comparison, so flag stays false and only the file
            // check and the already-installed toast follow.
            if (iotFwVer != null && iotFwVer.isNotEmpty()) {
                val arr: Array<String> = iotFwVer.split(".").toTypedArray()
                if (deviceObject?.systemType == "Colorscaping") {
                    iotmLatestFwVer = PrefUtils.readString("key_CS_iotm_fw_local_ver")!! // 获取最新版本
                } else {
                    iotmLatestFwVer = PrefUtils.readString("key_iotm_fw_local_ver")!!
                }
                val newArr: Array<String> = iotmLatestFwVer.split(".").toTypedArray()
                if (newArr.isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                }
                if (newArr[0].isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                }

                // Only a current version of exactly three parts is compared; any other shape is
                // treated as needing no update.
                if (arr.size == 3) {
                    flag = isNeedOTAByVer(arr, newArr)
                }
            } // 获取IOT 最新版本

            // 获取最新的文件路径

            var filePath: String? = ""
            if (deviceObject?.systemType == "Colorscaping") {
                filePath = PrefUtils.readString("key_CS_iotm_fw_file_path") // 获取最新的文件路径
            } else {
                filePath = PrefUtils.readString("key_iotm_fw_file_path")
            }

            val file = File(filePath)
            if (filePath.isNullOrEmpty() || !file.exists()) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }
            val finalIotmLatestFwVer: String = iotmLatestFwVer
            if (flag) {
                showMsgDialog(null, getString(R.string.msg_iotm_need_update),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        showLoading(getString(R.string.loading_update_iotm_fw), null)
                        mPresenter?.uploadFwFile("IOTM", file, finalIotmLatestFwVer)
                    }, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            } else {
                toastMsg(getString(R.string.msg_latest_iotm_fw_installed))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastMsg(getString(R.string.update_fw_fail))
        }
    }

    /**
     * Compares major, then minor, as integers. For example, current "2.5" and latest "2.10" give
     * equal majors and 10 > 5, so the result is true, whereas a string comparison would say
     * otherwise. Equal versions return false. The method is named for the SCM version even though
     * its parameters are named iotFwVer.
     */
    private fun isNeedOTABySCMVer(iotFwVer: Array<String>, targetVer: Array<String>): Boolean {
        val iotVerMain: Int = iotFwVer[0].toInt() //获取版本的主版本号
        val iotVerSub: Int = iotFwVer[1].toInt() // 获取版本的次版本号
        val newVerMian: Int = targetVer[0].toInt()
        val newVerSub: Int = targetVer[1].toInt()
        if (newVerMian > iotVerMain) {
            return true
        } else if (newVerMian == iotVerMain) {
            if (newVerSub > iotVerSub) {
                return true
            }
        }
        return false
    }

    /**
     * Orders versions by major, then minor, then the build number parsed from the third part,
     * returning true only when the target is strictly greater. For example, current "1.2.0345" and
     * target "1.3.0001" return true at the minor step, without looking at the build.
     */
    private fun isNeedOTAByVer(iotFwVer: Array<String>, targetVer: Array<String>): Boolean {
        val iotVerMain: Int = iotFwVer[0].toInt() //获取版本的主版本号
        val iotVerSub: Int = iotFwVer[1].toInt() // 获取版本的次版本号
        // Only the first four characters of the build part are compared, so "1.2.0345xyz" gives
        // 345. A build part shorter than four characters or holding non-digits throws, and the
        // catch in iotmUpdate ends the update with a failure message.
        val iotVerBuild: Int = iotFwVer[2].substring(0, 4).toInt()
        val newVerMian: Int = targetVer[0].toInt()
        val newVerSub: Int = targetVer[1].toInt()
        val newVerBuild: Int = targetVer[2].substring(0, 4).toInt()
        if (newVerMian > iotVerMain) {
            return true
        } else if (newVerMian == iotVerMain) {
            if (newVerSub > iotVerSub) {
                return true
            } else if (newVerSub == iotVerSub) {
                if (newVerBuild > iotVerBuild) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Called by the presenter once an upload finishes; it shows the new version right away and
     * keeps a reboot loader on screen for 4 seconds.
     */
    override fun uploadFwFileSuccess(module: String, targetVersion: String) {
        if (module.equals("SCM", true)) {
            requireView().findViewById<SettingItemView>(R.id.siv_adv_setting_scm_version).setDesc(targetVersion)
        } else if (module.equals("IOTM", true)) {
            requireView().findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_version).setDesc(targetVersion)
        }
        showLoading(getString(R.string.loading_device_reboot), null, true)
        // Clearing any pending dismissal first keeps a second success from having the loader
        // closed early by the earlier timer.
        handler.removeCallbacks(mRunnable)
        handler.postDelayed(mRunnable, 1000 * 4)
        toastMsg(getString(R.string.update_fw_success))
    }

    /**
     * The module is ignored, so the same failure toast is shown for SCM and IOTM.
     */
    override fun uploadFwFileFail(module: String) {
        dismissLoading()
        toastMsg(getString(R.string.update_fw_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    /**
     * Removing the pending runnable stops dismissLoading from running after the fragment is gone,
     * and the Realm opened in onCreate is released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        handler.removeCallbacks(mRunnable)
        mRealm?.close()
        mRealm = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsActivity2) {
            this.mActivity = context;
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null;
    }

    /**
     * Runs on the main looper so that the delayed dismissLoading touches the UI on its own thread.
     */
    var handler = Handler(Looper.getMainLooper())
    var mRunnable = Runnable {
        dismissLoading()
    }

}
