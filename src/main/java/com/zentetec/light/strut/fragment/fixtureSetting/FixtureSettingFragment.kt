/*
 * Shows and edits the settings of one fixture, identified by an address passed in its arguments:
 * name, firmware version, group count, favorite flag, background, configuration, firmware update,
 * factory reset and a timed Find Me blink. The fixture row is loaded from Realm, and a change
 * listener on the default Realm re-reads it and refreshes the rows whenever the database changes.
 * User actions go to a FixtureSettingPresenter, which reports results through the
 * FixtureSettingContract.View methods. A main-thread Handler turns Find Me off after five minutes,
 * and leaving the view or destroying the fragment cancels that timer and releases the presenter
 * and Realm.
 */
package com.zentetec.light.strut.fragment.fixtureSetting

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.view.SettingItemBean
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.activity.SettingsActivity

import io.realm.Realm
import io.realm.RealmChangeListener

import java.io.File

private const val ARG_FIXTURE_ADDRESS = "fixture_address"

private const val REQUEST_CODE_BG = 1

/**
 * Fragment to set Fixture
 *
 * 灯具设置界面
 *
 */
class FixtureSettingFragment : BaseFragment(), FixtureSettingContract.View {

    /**
     * The fixture on screen. It is null when the address argument is missing or no row matches,
     * and then most actions return early or toast that the fixture does not exist.
     */
    private var mFixtureObject: FixtureObject? = null
    /**
     * Kept open for the fragment's whole lifetime so mReamDataListener stays registered. Opened in
     * onCreate and closed in onDestroy after the listener is removed.
     */
    private var mRealm : Realm? = null
    private var mPresenter: FixtureSettingPresenter? = null
    private var mActivity: MainContainerActivity? = null
    private var sivBg: SettingItemBean? = null
    /**
     * Last known name, used as the prefilled text of the rename dialog. Updated from the database
     * and after a successful rename.
     */
    private var mCurrentName: String = ""
    private val mHandler = Handler(Looper.getMainLooper())
    // 5 min
    private val mFindmeDelay = 300000L
    /**
     * Whether the Find Me command is on. The button toggles it, and the timer or stopFindMeNow
     * resets it to false.
     */
    private var mIsFindmeOn = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_fixture_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureSettingPresenter()
        // The address arrives as a string and must be a decimal integer, because toInt throws on
        // anything else. A missing or empty value just leaves mFixtureObject null.
        val addr  = arguments?.getString(ARG_FIXTURE_ADDRESS)
        if (!addr.isNullOrEmpty()) {
            mFixtureObject = FixtureDbUtils.getFixture(addr!!.toInt())
        }
        // The listener is registered before any views exist. Until context and view are available,
        // setFixturesData returns early.
        mRealm = Realm.getDefaultInstance()
        //添加数据库变动的监听
        mRealm?.addChangeListener(mReamDataListener)

    }

    /**
     * 设置灯具数据到界面上显示
     */
    private fun setFixturesData() {
        if (context == null || view == null) return
        if (mFixtureObject == null) return

        // Re-reads the row by address and replaces the held object only when the new one is
        // non-null and still valid. If the row is gone, the last values stay on screen.
        val fixture = FixtureDbUtils.getFixture(mFixtureObject?.addr!!)
        if (fixture != null && fixture!!.isValid()) {
            this.mFixtureObject = fixture
        }

        if (mFixtureObject == null) return

        //Name
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_name).setDesc(mFixtureObject!!.name)
        mCurrentName = mFixtureObject!!.name

        //FW Ver
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_version).setDesc(mFixtureObject!!.fwVer)

        //所属分组
        val groupNum = DbUtils.getFixtureGroupNum(mFixtureObject!!.addr.toString())
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_groups).setDesc(groupNum.toString())

        // Favorites
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_favorite).setSwitchChecked(mFixtureObject!!.isFavorite)

    }

    /**
     * Runs after the view is inflated. The presenter is attached before the listeners are wired,
     * so its callbacks have a view. The rows are then filled once, and later refreshes come from
     * the Realm listener.
     */
    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)


        //Edit Name
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_name).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                modifyName()
            }

        })

        //Config Fixture
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_config).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                configFixture()
            }

        })

        //Groups
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_groups).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                if (mFixtureObject != null) {
                    SettingsActivity.startFixtureGroupMembers(context, mFixtureObject!!.addr)
                }
            }

        })

        //BackGround
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_bg).setOnClickListener(object : OnSingleClickListener()  {
            override fun onSingleClick(v: View) {
                // The chosen background returns through onActivityResult under
                // REQUEST_CODE_CHOOSE_BACKGROUND. The current background name is passed along and
                // may be null.
                SettingsActivity.startBackgroundSelector(
                    this@FixtureSettingFragment,
                    mFixtureObject?.bgName,
                    REQUEST_CODE_CHOOSE_BACKGROUND
                )
            }

        })

        //Firmware Update
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_update).setDescClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                if (mFixtureObject == null) {
                    toastMsg(getString(R.string.toast_fixture_not_exist))
                    return
                }

                if (mFixtureObject != null) {
                    // Firmware upload starts only in local control mode. Otherwise a dialog shows
                    // the update alert, and both of its buttons just close it.
                    if (BrainManager.localControl) {
                        updateFixtureFW(mFixtureObject!!)
                    } else {
                        showMsgDialog(getString(R.string.com_zentetec), getString(R.string.update_fw_alert),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()

                            }, DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                            })
                    }
                }
            }

        })

        //Reset to default
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_reset).setDescClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                resetFixture()
            }

        })

        //Favorite
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_favorite).setSWOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (mFixtureObject != null) {

                    // The fixture record is written only when the switch differs from the stored
                    // flag. The local favorite list below is updated on every callback.
                    if (mFixtureObject!!.isFavorite!=isChecked) {
                        //更新数据库
                        FixtureDbUtils.modifyFixtureFavorite(mFixtureObject!!.addr, isChecked, false)
                    }

                    if (isChecked) {
                        LocalDataDbUtils.saveFavoriteFixture(mFixtureObject!!.addr)
                    }else {
                        LocalDataDbUtils.removeFavoriteFixture(mFixtureObject!!.addr)
                    }
                }
            }

        })

        //Find Me
        view!!.findViewById<Button>(R.id.fixture_btn_find_me).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // Each tap flips the state, relabels the button (Stop while on) and sends the new
                // state to the fixture when one is loaded.
                mIsFindmeOn = !mIsFindmeOn
                val findmeStringId = if (mIsFindmeOn) R.string.stop else R.string.find_me
                view!!.findViewById<Button>(R.id.fixture_btn_find_me).setText(getString(findmeStringId))
                if (mFixtureObject != null) {
                    mPresenter?.findMe(mFixtureObject!!.addr, mIsFindmeOn)
                }

                //实现如下特性：
                //进入该页面后，手动触发打开findme按钮，5分钟后自动关闭（停止闪烁）
                mHandler.removeCallbacks(mFindmeRunnabl)
                // Any pending auto-off is removed first, so only the latest switch-on counts. For
                // example: on at 0 s, off and on again at 60 s, and the fixture stops at 360 s.
                // Turning off posts nothing.
                if (mIsFindmeOn) {
                    mHandler.postDelayed(mFindmeRunnabl, mFindmeDelay)
                }

            }

        })

        setFixturesData()

    }

    /**
     * Reset Fixture to DefaultState
     */
    private fun resetFixture() {
        //出厂设置
        val fixture = mFixtureObject ?: return
        if (context == null) return

        // The fixture is held in a local value, so the confirm button resets the fixture that was
        // shown when the dialog opened, even if mFixtureObject is replaced in the meantime.
        val alertMsg = String.format(getString(R.string.factory_reset_alert_msg_format), fixture.name)
        showMsgDialog(getString(R.string.factory_reset), alertMsg,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                mPresenter?.factoryReset(fixture.addr)

                // This loading dialog stays up until showFactoryResetResult or onDestroy dismisses
                // it.
                showLoading(getString(R.string.factory_reset), getString(R.string.wait_for_factory_reset), false)

            }, DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears the menu so this screen shows no option items.
        menu.clear()
    }

    /**
     * Init Toolbar
     */
    private fun initToolbar() {
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.fixture_setting), true)
    }

    /**
     * Config Fixture
     */
    private fun configFixture() {
        if (context == null) return
        if (mFixtureObject != null) {
            MainContainerActivity.openFixtureConfigFragment(context!!, mFixtureObject!!.addr.toString())
        }
    }

    /**
     * Update Fixture FirmWare
     */
    private fun updateFixtureFW(fixtureObject: FixtureObject) {

        // Chooses the firmware file and version by fixture type. Types 0 and 3 use separate
        // preference keys for new-MCU boards, type 2 has a single key pair, and any other type
        // does nothing.
        if (fixtureObject.type == 0) {//DCM

            val filePathKey = if (fixtureObject.isNewMCU) "key_dcm2_fw_file_path" else "key_dcm_fw_file_path"
            val dcmFilePathStr = PrefUtils.readString(filePathKey)

            val localVerKey = if (fixtureObject.isNewMCU) "key_dcm2_fw_local_ver" else "key_dcm_fw_local_ver"
            val localVerStr = PrefUtils.readString(localVerKey)

            val dcmFw = File(dcmFilePathStr)

            // needUpdate is worked out from the fixture's reported version before the file checks
            // but is used only after them. So a missing download is reported even when the fixture
            // is already up to date.
            val needUpdate = if (fixtureObject.isNewMCU) AllFwOTAUtils.isDCM2NeedOTA(fixtureObject.fwVer) else AllFwOTAUtils.isDCMNeedOTA(fixtureObject.fwVer)

            // The download counts as present only with a non-empty path, a file that exists and a
            // stored version of at least five characters. A stored version such as "1.2" (three
            // characters) fails this check.
            if (dcmFilePathStr.isNullOrEmpty() || localVerStr.isNullOrEmpty() || !dcmFw.exists() || localVerStr!!.length < 5) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }

            if (!needUpdate) {
                toastMsg(getString(R.string.toast_latest_fw_installed))
                return
            }

            if (context != null) {
                showMsgDialog(null, getString(R.string.msg_fixture_must_update_fw),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // firmwareUpdateSuccess or firmwareUpdateFail closes this loading
                            // dialog. An upload error goes to showError instead.
                            showLoading(getString(R.string.loading_update_fw), null)
                            mPresenter?.uploadFwFileWithAddress("DCM", fixtureObject.addr, dcmFw)
                        },
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

            }

        } else if (fixtureObject.type == 3) {//MOTOR

            val filePathKey = if (fixtureObject.isNewMCU) "key_motor2_fw_file_path" else "key_motor_fw_file_path"
            val motorFilePathStr = PrefUtils.readString(filePathKey)

            val localVerKey = if (fixtureObject.isNewMCU) "key_motor2_fw_local_ver" else "key_motor_fw_local_ver"
            val localVerStr = PrefUtils.readString(localVerKey)

            val motorFw = File(motorFilePathStr)

            val needUpdate = if (fixtureObject.isNewMCU) AllFwOTAUtils.isMotor2NeedOTA(fixtureObject.fwVer) else AllFwOTAUtils.isMotorNeedOTA(fixtureObject.fwVer)

            // Same download checks as the type 0 branch, using the motor preference keys.
            if (motorFilePathStr.isNullOrEmpty() || localVerStr.isNullOrEmpty() || !motorFw.exists() || localVerStr!!.length < 5) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }

            if (!needUpdate) {
                toastMsg(getString(R.string.toast_latest_fw_installed))
                return
            }

            if (context != null) {
                showMsgDialog(null, getString(R.string.msg_fixture_must_update_fw),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            showLoading(getString(R.string.loading_update_fw), null)
                            mPresenter?.uploadFwFileWithAddress("DCM", fixtureObject.addr, motorFw)
                        },
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

            }

        } else if (fixtureObject.type == 2) {//RGB

            val dcmFilePathStr = PrefUtils.readString("key_CS_dcm_fw_file_path")
            //本地的固件版本号
            val localVerStr = PrefUtils.readString("key_CS_dcm_fw_local_ver")

            var needUpdate = false
            val dcmFw = File(dcmFilePathStr)
            needUpdate = AllFwOTAUtils.isRGBNeedOTA(fixtureObject.fwVer)

            // Same download checks, using the single pair of keys for type 2.
            if (dcmFilePathStr.isNullOrEmpty() || localVerStr.isNullOrEmpty() || !dcmFw.exists() || localVerStr!!.length < 5) {
                toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
                return
            }

            if (!needUpdate) {
                toastMsg(getString(R.string.toast_latest_fw_installed))
                return
            }

            if (context != null) {
                showMsgDialog(null, getString(R.string.msg_fixture_must_update_fw),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            showLoading(getString(R.string.loading_update_fw), null)
                            mPresenter?.uploadFwFileWithAddress("DCM", fixtureObject.addr, dcmFw)
                        },
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

            }

        }

    }

    /**
     * Edit FixuredName
     */
    private fun modifyName() {
        if (mFixtureObject == null) {
            toastMsg(getString(R.string.toast_fixture_not_exist))
            return
        }

        if (context == null) return

        // The dialog is prefilled with mCurrentName. The confirm lambda receives the typed name
        // and sends it with action 1.
        showEditNameDialog(
            getString(R.string.fixture_name),
            getString(R.string.msg_enter_new_name),
            mCurrentName,
            { dialogInterface, name ->
                dialogInterface.dismiss()
                // Checked again because mFixtureObject may be replaced, possibly by null, while
                // the dialog is open.
                if (mFixtureObject != null) {
                    mPresenter?.editName(1, mFixtureObject!!.addr, name)
                }
            },
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.cancel()
            } )
    }

    override fun editNameSuccess(addr: Int, name: String) {
        toastMsg(getString(R.string.tip_update_name_success))
        // Uses the name from the request rather than waiting for the Realm listener, and re-reads
        // the fixture so later actions use the updated row.
        this.mCurrentName = name
        this.mFixtureObject = FixtureDbUtils.getFixture(addr)

        //Name
        view!!.findViewById<SettingItemView>(R.id.siv_fixture_setting_name).setDesc(name)

    }

    override fun editNameFail() {
        toastMsg(getString(R.string.tip_update_name_fail))
    }

    override fun firmwareUpdateSuccess(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_success))
        // Re-reads the fixture row so later actions see its stored state.
        this.mFixtureObject = FixtureDbUtils.getFixture(addr)
    }

    override fun firmwareUpdateFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_fail))
    }

    override fun showFactoryResetResult(isSuccess: Boolean) {
        if (isSuccess) {
            dismissLoading()
            toastMsg(getString(R.string.factory_reset_success))
            // Sends a local broadcast that other components can register for. The screen then
            // closes itself, but only when hosted by MainContainerActivity.
            LocalBroadcastManager.getInstance(BaseApplication.getContext())
                .sendBroadcast(Intent("com.zentetec.light.action.FIXTURE_FACTORY_RESET_SUCCESS"))
            if (mActivity != null) {
                mActivity!!.onBackPressed()
            }
        } else {
            dismissLoading()
            toastMsg(getString(R.string.factory_reset_failed))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK
            && requestCode == REQUEST_CODE_CHOOSE_BACKGROUND
        ) {

            // Opens a short-lived default Realm, closed by use, because the field write must
            // happen inside a transaction. With no fixture loaded, the transaction changes
            // nothing.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    mFixtureObject?.bgName=data?.getStringExtra("bg_res_name")
                }
            }

            if (mFixtureObject != null) {
                // The same background name is also saved in preferences, keyed by the fixture
                // address.
                PrefUtils.saveFixtureBgName(mFixtureObject!!.addr,data?.getStringExtra("bg_res_name"))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Under any other host mActivity stays null, which skips the back navigation after a
        // factory reset.
        if (context is MainContainerActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 停止findme
        mHandler.removeCallbacks(mFindmeRunnabl)
        // Leaving the view stops the blink at once instead of waiting for the timer. The pending
        // auto-off is removed just before, so it cannot fire later.
        stopFindMeNow()

        // The presenter is only detached here; onDestroy destroys it.
        mPresenter?.detach()
    }

    /**
     * Runs the same steps as mFindmeRunnabl, immediately. Does nothing when no fixture is loaded.
     */
    private fun stopFindMeNow() {
        if (mFixtureObject != null) {
            mIsFindmeOn = false
            val findmeStringId = R.string.find_me
            view!!.findViewById<Button>(R.id.fixture_btn_find_me).setText(this.getString(findmeStringId))
            mPresenter?.findMe(mFixtureObject!!.addr, mIsFindmeOn)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        dismissMsgDialog()
        dismissEditNameDialog()
        mPresenter?.destroy()
        mPresenter=null
        // The listener is removed before the Realm is closed, and the Find Me timer is removed
        // once more.
        mRealm?.removeChangeListener(mReamDataListener)
        mHandler.removeCallbacks(mFindmeRunnabl)
        mRealm?.close()
        mRealm = null

    }

    /**
     * 懒加载
     */
    override fun lazyFetchData() {

    }

    /**
     * RealmChangeListener
     */
    private var mReamDataListener = RealmChangeListener<Realm> {
        //当数据库中有数据发生改变时，该回调方法就会被执行
        LogUtil.d("onChange: fixture listener isVisible=$isVisible")
        // Fires on any committed change in the default Realm, not only this fixture's, and
        // refreshes every row.
        setFixturesData()
    }

    //延时自动关闭findme
    private val mFindmeRunnabl = Runnable {
        // Posted by the Find Me button with a 300000 ms delay. It sends the off command and
        // restores the Find Me label.
        if (mFixtureObject != null) {
            mIsFindmeOn = false
            val findmeStringId = R.string.find_me
            view!!.findViewById<Button>(R.id.fixture_btn_find_me).setText(getString(findmeStringId))
            mPresenter?.findMe(mFixtureObject!!.addr, mIsFindmeOn)
        }
    }

    companion object {
        private const val ARG_FIXTURE_ADDRESS = "fixture_address"
        private const val REQUEST_CODE_CHOOSE_BACKGROUND = 1

        /**
         * Stores the address as a string under ARG_FIXTURE_ADDRESS, the key that onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(fixtureAddr: String): FixtureSettingFragment {
            val fragment = FixtureSettingFragment()
            val args = Bundle()
            args.putString(ARG_FIXTURE_ADDRESS, fixtureAddr)
            fragment.arguments = args
            return fragment
        }
    }

}
