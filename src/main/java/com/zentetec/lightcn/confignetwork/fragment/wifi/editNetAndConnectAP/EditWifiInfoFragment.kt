/*
 * Collects the Wi-Fi network the phone is on and its password, then hands both to the host
 * activity. Each onResume shows the current SSID and fills in a password remembered in preferences
 * under "key_map_ssid_pwd". The hasPwdRember flag records whether the field holds such a fill, so
 * that moving to another network can clear it. One click listener serves three views: the change
 * button opens system Wi-Fi settings, the continue button validates and calls
 * openSettingsForConnectAp, and the eye icon toggles password visibility.
 */
package com.zentetec.lightcn.confignetwork.fragment.wifi.editNetAndConnectAP

import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.SSIDPwdBean
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.common.utils.OnClickUtils
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity

class EditWifiInfoFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_wifi_info
    }

    override fun initViews() {
        requireView().findViewById<Button>(R.id.bt_edit_net_change).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_edit_net_continue).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_visible_password).setOnClickListener(this)
    }

    //获取当前的ssid
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the settings screen opened by the change
        // button refreshes the SSID and the remembered password.
        context?.let { context ->
            val ssid = NetUtils.getCurrentSsid(context)
            requireView().findViewById<AppCompatTextView>(R.id.tv_edit_net_ssid).setText(ssid)
            val prefData = PrefLocalUtils.readString("key_map_ssid_pwd")
            // The stored JSON is parsed into SSIDPwdBean; if this yields null or an empty map, the
            // password field is left as it is.
            val ssidPwdMap = Gson().fromJson(
                prefData, SSIDPwdBean::class.java
            )
            if (ssidPwdMap != null && !ssidPwdMap.ssidPwdMap.isNullOrEmpty()) {
                val currentMap = ssidPwdMap.ssidPwdMap
                // An exact SSID match is required; when the key is present, its stored value goes
                // straight into the field.
                if (currentMap.containsKey(ssid)) {
                    hasPwdRember = true
                    requireView().findViewById<EditText>(R.id.edit_net_password).setText(currentMap[ssid])
                } else {
                    // For an SSID with no saved password, the field is cleared only if
                    // hasPwdRember was set on an earlier resume, and hasPwdRember is then reset to
                    // false.
                    if (hasPwdRember) {
                        requireView().findViewById<EditText>(R.id.edit_net_password).setText("")
                        hasPwdRember = false
                    }
                }
            }
        }
    }

    /**
     * False means the password is masked; showOrHidePwd flips it before choosing which
     * transformation and icon to apply.
     */
    private var isShow = false
    private var hasPwdRember = false//是否已填入记住的密码

    override fun onClick(view: View) {
        // Each click is matched by looking up the three views again and comparing identity; a view
        // that matches none is ignored.
        if (view == requireView().findViewById<View>(R.id.bt_edit_net_change)) {
            // isFastClick returning true drops the click, so a double tap cannot open settings
            // twice.
            if (OnClickUtils.isFastClick()) { //是否快速点击，屏蔽掉
                return
            }
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } else if (view == requireView().findViewById<View>(R.id.bt_edit_net_continue)) {
            if (OnClickUtils.isFastClick()) { //是否快速点击，屏蔽掉
                return
            }
            continueToNext()
        } else if (view == requireView().findViewById<View>(R.id.iv_visible_password)) {
            showOrHidePwd()
        }
    }

    private fun showOrHidePwd() {
        isShow = !isShow
        if (isShow) {
            requireView().findViewById<EditText>(R.id.edit_net_password).transformationMethod =
                HideReturnsTransformationMethod.getInstance() //显示密码
            requireView().findViewById<ImageView>(R.id.iv_visible_password).setImageDrawable(resources.getDrawable(
                R.drawable.net_ic_visible_off)
            )
        } else {
            requireView().findViewById<EditText>(R.id.edit_net_password).transformationMethod =
                PasswordTransformationMethod.getInstance() //隐藏密码
            requireView().findViewById<ImageView>(R.id.iv_visible_password).setImageDrawable(resources.getDrawable(
                R.drawable.net_ic_visible)
            )
        }
        val editText = requireView().findViewById<EditText>(R.id.edit_net_password)
        // After the transformation is swapped, the cursor is placed at the end of the text, or at
        // 0 when the field is empty, so typing carries on after the last character.
        editText.setSelection(if (TextUtils.isEmpty(editText.text)) 0 else editText.length()) //输入框光标移到末尾
    }

    //下一步
    private fun continueToNext() {
        // The SSID is trimmed; the password is passed on exactly as typed.
        val wifiName = requireView().findViewById<AppCompatTextView>(R.id.tv_edit_net_ssid).text.toString().trim()
        val wifiPwd = requireView().findViewById<EditText>(R.id.edit_net_password).text.toString()
        // The checks run in order and the first failure shows a toast and stops. An empty SSID
        // fails first. An SSID containing the R.string.STRUT text fails next, which means the
        // phone is already on the device's access point. An empty password fails last.
        if (wifiName.isEmpty()) {
            toastMsg(getString(R.string.net_the_current_network_invalid_tip), false)
            return
        } else if (wifiName.contains(getString(R.string.STRUT))) {
            toastMsg(getString(R.string.net_connect_edit_wifi_error), false)
            return
        } else if (wifiPwd.isEmpty()) {
            toastMsg(getString(R.string.net_the_password_can_not_be_empty), false)
            return
        }
        // When the host is not ConfigNetworkActivity, a valid entry produces no action.
        if (activity is ConfigNetworkActivity) {
            (activity as ConfigNetworkActivity).openSettingsForConnectAp(wifiName, wifiPwd)
        }
    }

    override fun lazyFetchData() {
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment EditWifiInfoFragment.
         */
        @JvmStatic
        fun newInstance(): EditWifiInfoFragment {
            return EditWifiInfoFragment()
        }
    }
}
