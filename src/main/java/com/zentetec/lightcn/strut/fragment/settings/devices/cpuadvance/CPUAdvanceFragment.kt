/*
 * Shows the IOTM and SCM firmware versions held by BrainManager.deviceObject and starts firmware
 * updates from two setting items. A tap under local control compares the current version with the
 * locally stored target version from PrefUtils, checks that the stored firmware file exists, asks
 * for confirmation, and passes the file to the presenter. The presenter answers through
 * uploadFwFileSuccess or uploadFwFileFail. On success, a main-looper handler dismisses the reboot
 * loading screen after four seconds. The presenter is attached in initViews, detached in
 * onDestroyView, and destroyed in onDestroy, where the Realm opened in onCreate is also closed.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.cpuadvance

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2
import io.realm.Realm
import java.io.File

const val TAG_CPUADVANCE_FRAGMENT = "CPUAdvanceFragment"

class CPUAdvanceFragment: BaseFragment(), CPUAdvanceContract.View {

    companion object {
        @JvmStatic
        fun newInstance() = CPUAdvanceFragment()
    }

    private var mActivity: SettingsActivity2? = null
    /**
     * Opened in onCreate and closed and nulled in onDestroy, so it lives as long as the fragment
     * rather than its view.
     */
    private var mRealm: Realm? = null
    private var mFixtureObject: FixtureObject? = null
    /**
     * Stays 0 when no fixture of type 4 exists. scmUpdate then refuses the update with the
     * not-downloaded toast even if the file is present.
     */
    private var mScmAddr = 0
    /**
     * Filled only by setUIVersion, which initViews runs. scmUpdate reads this field instead of
     * deviceObject.scmVer, so it sees the blanked placeholder value.
     */
    private var mScmVersion: String? = ""
    private var mPresenter: CPUAdvancePresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cpu_advance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here but attached only in initViews. Upload callbacks can reach this view only
        // after the view is built.
        mPresenter = CPUAdvancePresenter()

        mRealm = Realm.getDefaultInstance()
        mRealm?.let {
            // Fixture type 4 is the SCM module
            mFixtureObject = it.where(FixtureObject::class.java)
                .equalTo("type", 4)
                .findFirst()

            mFixtureObject?.let {
                mScmAddr = it.addr
            }
        }
    }

    override fun initViews() {
        initToolbar()

        mPresenter?.attach(this)

        // IOTM
        view!!.findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_update).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    // When not under local control, no update starts. Both dialog buttons only
                    // close the alert.
                    if (BrainManager.localControl) {
                        iotmUpdate()
                    } else {
                        showMsgDialog(getString(R.string.com_zentetec), getString(R.string.update_fw_alert),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                            }, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                    }
                }
            }
        )

        // SCM
        view!!.findViewById<SettingItemView>(R.id.siv_adv_setting_scm_update).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    if (BrainManager.localControl) {
                        scmUpdate()
                    } else {
                        showMsgDialog(getString(R.string.com_zentetec), getString(R.string.update_fw_alert),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                            }, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                    }
                }
            }
        )

        setUIVersion()
    }

    private fun setUIVersion() {
        val deviceObject = BrainManager.deviceObject
        // A missing device shows an empty IOTM version rather than leaving the item unset.
        val iotmVer = if (deviceObject == null) "" else deviceObject.iotmVer
        BrainManager.deviceObject?.let {
            mScmVersion = it.scmVer
        }
        // Placeholder versions become empty. For SCM, "".split gives one empty part, so the size
        // check below skips the comparison, needOTA stays false, and an existing file only yields
        // the already-installed toast.
        if (mScmVersion == "0.0" || mScmVersion == "00.00") {
            mScmVersion = ""
        }
        view!!.findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_version).setDesc(iotmVer)
        view!!.findViewById<SettingItemView>(R.id.siv_adv_setting_scm_version).setDesc(mScmVersion)
    }

    private fun scmUpdate() {
        try {
            if (context == null) {
                return
            }

            val deviceObj = BrainManager.deviceObject
            if (deviceObj == null) {
                return
            }

            var ip = deviceObj.ip
            // A null ip passes through. Only an empty string blocks the update with the no-IP
            // dialog.
            if (ip != null) {
                if (ip.isEmpty()) {
                    showMsgDialog(getString(R.string.STRUT), getString(R.string.can_not_update_with_no_ip),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        }, null)
                    return
                }
            }

            LogUtil.d("scmUpdate systemType = " + deviceObj.systemType)
            var targetVer = ""
            var needOTA = false
            val scmVer = mScmVersion
            if (scmVer != null) {
                // For example, "1.5" splits into ["1", "5"]. Major and minor are compared as
                // integers, not as text.
                val iotFwVer = scmVer.split("\\.".toRegex()).toTypedArray()
                // The Colorscaping system keeps its own version and file-path keys. A missing
                // value makes !! throw, and the outer catch reports the failure.
                targetVer = (if (deviceObj.systemType == "Colorscaping") PrefUtils.readString("key_CS_scm_fw_local_ver") else PrefUtils.readString("key_scm_fw_local_ver"))!!
                val tarVerArr = targetVer.split("\\.".toRegex()).toTypedArray()
                if (tarVerArr == null || tarVerArr.isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                } else {
                    // An empty first part, as in "" or ".3", means no target version was stored
                    // for the downloaded firmware.
                    val tarVer = tarVerArr[0]
                    if (tarVer.isEmpty()) {
                        toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                        return
                    }
                }
                // The SCM comparison needs at least major and minor. A shorter current version
                // leaves needOTA false.
                if (iotFwVer.size >= 2) {
                    needOTA = isNeedOTABySCMVer(iotFwVer, tarVerArr)
                }
            }

            // The file-path key follows the same Colorscaping split as the version key above, so
            // the version and the file come from the same set.
            val dbTag = if (deviceObj.systemType == "Colorscaping") "key_CS_scm_fw_file_path" else "key_scm_fw_file_path"
            val filePath = PrefUtils.readString(dbTag)
            val file = File(filePath)
            if (filePath != null && filePath.isNotEmpty()) {
                // Both the stored file and a known SCM fixture address are required before an
                // upload can be offered.
                if (file.exists() && mScmAddr != 0) {
                    if (needOTA) {
                        showMsgDialog(null, getString(R.string.msg_scm_need_update),
                                DialogInterface.OnClickListener { di, which ->
                                    di.dismiss()
                                showLoading(getString(R.string.loading_update_scm_fw), null)
                                // targetVer is passed along so that uploadFwFileSuccess can
                                // display it as the new SCM version.
                                mPresenter?.uploadFwFile("SCM", file, targetVer)
                            }, DialogInterface.OnClickListener { di, which -> di.dismiss() })
                    } else {
                        toastMsg(getString(R.string.msg_latest_scm_fw_installed))
                    }
                } else {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                }
            } else {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
            }


        } catch (e: Exception) {
            e.printStackTrace()
            toastMsg(getString(R.string.update_fw_fail))
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.device_settings), true)
    }

    private fun iotmUpdate() {
        try {
            if (context == null) {
                return
            }

            val deviceObj = BrainManager.deviceObject
            if (deviceObj == null) {
                return
            }

            var ip = deviceObj.ip
            if (ip != null) {
                if (ip.isEmpty()) {
                    showMsgDialog(getString(R.string.STRUT), getString(R.string.can_not_update_with_no_ip),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        }, null)
                    return
                }
            }

            var currentFwVer = deviceObj.iotmVer
            var targetVer = ""
            var needOTA = false
            // With an empty or null current IOTM version, needOTA stays false. An existing file
            // then only produces the already-installed toast.
            if (currentFwVer != null && currentFwVer.isNotEmpty()) {
                val iotFwVer = currentFwVer?.split("\\.".toRegex())?.toTypedArray()
                targetVer = (if (deviceObj.systemType == "Colorscaping") PrefUtils.readString("key_CS_iotm_fw_local_ver") else PrefUtils.readString("key_iotm_fw_local_ver"))!!
                val tarVerArr = targetVer.split("\\.".toRegex()).toTypedArray()
                if (tarVerArr == null || tarVerArr.isEmpty()) {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                    return
                } else {
                    val tarVer = tarVerArr[0]
                    if (tarVer.isEmpty()) {
                        toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                        return
                    }
                }
                // IOTM versions must have exactly three parts, such as "2.1.0153". Any other shape
                // skips the comparison.
                if (iotFwVer != null && iotFwVer.size == 3) {
                    needOTA = isNeedOTAByVer(iotFwVer, tarVerArr)
                }
            }

            val dbTag = if (deviceObj.systemType == "Colorscaping") "key_CS_iotm_fw_file_path" else "key_iotm_fw_file_path"
            val filePath = PrefUtils.readString(dbTag)
            val file = File(filePath)
            if (filePath != null && filePath.isEmpty() == false) {
                if (file.exists()) {
                    // On confirmation, the loading screen is shown before the upload so it covers
                    // the time until the presenter calls back.
                    if (needOTA) {
                        showMsgDialog(null, getString(R.string.msg_iotm_need_update),
                                DialogInterface.OnClickListener { di, which ->
                                    di.dismiss()
                                    showLoading(getString(R.string.loading_update_iotm_fw), null)
                                    mPresenter?.uploadFwFile("IOTM", file, targetVer)
                                }, DialogInterface.OnClickListener { di, which -> di.dismiss() })
                    } else {
                        toastMsg(getString(R.string.msg_latest_iotm_fw_installed))
                    }
                } else {
                    toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                }
            } else {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares major, then minor. With current "1.5", a target of "1.6" or "2.0" returns true,
     * while "1.5" or "1.4" returns false. A target with fewer than two parts or a non-numeric part
     * throws, which scmUpdate catches.
     */
    private fun isNeedOTABySCMVer(iotFwVer: Array<String>, targetVer: Array<String>): Boolean {
        val iotMajor = Integer.parseInt(iotFwVer[0])
        val iotMinor = Integer.parseInt(iotFwVer[1])
        val targetMajor = Integer.parseInt(targetVer[0])
        val targetMinor = Integer.parseInt(targetVer[1])
        return if (targetMajor > iotMajor) {
            true
        } else targetMajor == iotMajor && targetMinor > iotMinor
    }

    /**
     * Compares major, then minor, then the first four characters of the third part as an integer.
     * Current "2.1.0153" against target "2.1.0160" gives 153 < 160, so it returns true. A third
     * part shorter than four characters throws, which iotmUpdate catches.
     */
    private fun isNeedOTAByVer(iotFwVer: Array<String>, targetVer: Array<String>): Boolean {
        val iotMajor = Integer.parseInt(iotFwVer[0])
        val iotMinor = Integer.parseInt(iotFwVer[1])
        val iotBuild = Integer.parseInt(iotFwVer[2].substring(0, 4))
        val targetMajor = Integer.parseInt(targetVer[0])
        val targetMinor = Integer.parseInt(targetVer[1])
        val targetBuild = Integer.parseInt(targetVer[2].substring(0, 4))

        if (targetMajor > iotMajor) {
            return true
        } else if (targetMajor == iotMajor && targetMinor > iotMinor) {
            return true
        } else if (targetMajor == iotMajor && targetMinor == iotMinor && targetBuild > iotBuild) {
            return true
        }
        return false
    }

    override fun uploadFwFileSuccess(module: String, targetVersion: String) {
        // The module match ignores case. The displayed version is set to the requested target
        // rather than read back from the device.
        if (module.equals("SCM", true)) {
            view!!.findViewById<SettingItemView>(R.id.siv_adv_setting_scm_version).setDesc(targetVersion)
        } else if (module.equals("IOTM", true)) {
            view!!.findViewById<SettingItemView>(R.id.siv_adv_iotm_setting_version).setDesc(targetVersion)
        }
        showLoading(getString(R.string.loading_device_reboot), null, true)
        // Removing the pending runnable first means a repeated success restarts the four-second
        // timer instead of stacking dismissals.
        handler.removeCallbacks(mRunnable)
        handler.postDelayed(mRunnable, 4000)
        toastMsg(getString(R.string.update_fw_success))
    }

    override fun uploadFwFileFail(module: String) {
        // Clears the loading screen shown when the upload was confirmed, whichever module failed.
        dismissLoading()
        toastMsg(getString(R.string.update_fw_fail))
    }

    /**
     * Left empty because the versions are read from BrainManager in initViews.
     */
    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only detaches the view. The presenter object is kept until onDestroy releases it.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        // Drops any pending dismissal so dismissLoading cannot run after the fragment is
        // destroyed.
        handler.removeCallbacks(mRunnable)
        mRealm?.close()
        mRealm = null
    }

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

    /**
     * Bound to the main looper, so mRunnable's dismissLoading runs on the UI thread four seconds
     * after a successful upload.
     */
    var handler = Handler(Looper.getMainLooper())
    var mRunnable = Runnable {
        dismissLoading()
    };
}
