/*
 * Shows the SSID the phone is connected to, lets the user type or reveal its password, and hands
 * both to ConfigNetworkActivity to continue setup. Each time the fragment resumes, including after
 * the system Wi-Fi settings opened by the change button, the SSID label is refreshed. A password
 * saved locally for that SSID is then filled in. hasPwdRember records whether the field holds such
 * a saved password, so that it can be cleared when the SSID changes to one without an entry, while
 * text the user typed is left alone.
 */
package com.zentetec.light.confignetwork.fragment.wifi.editWifiInfo

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.SSIDPwdBean
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.OnClickUtils
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity

import kotlin.jvm.JvmStatic

class EditWifiInfoFragment : BaseFragment(), View.OnClickListener {


    /**
     * True while the password is shown as plain text; flipped on each tap of the eye icon.
     */
    private var isShow: Boolean = false
    private var hasPwdRember: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_wifi_info
    }

    companion object {
        @JvmStatic
        fun newInstance() = EditWifiInfoFragment()
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        requireView().findViewById<Button>(R.id.bt_edit_net_change).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_edit_net_continue).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_visible_password).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        val context = context ?: return
        //获取当前连接的ssid
        val currentSsid = NetUtils.getCurrentSsid(context)
        requireView().findViewById<AppCompatTextView>(R.id.tv_edit_net_ssid).text = currentSsid
        //获取已保存的ssid 和pwd
        val fromJson = PrefLocalUtils.readString("key_map_ssid_pwd")
        Gson().let {
            // Gson yields null when given nothing to parse, and the safe call below skips that
            // case.
            val ssidPwdBean = it.fromJson(fromJson, SSIDPwdBean::class.java)
            ssidPwdBean?.let { bean ->
                if (bean.ssidPwdMap.isNullOrEmpty()) return@let
                val map = bean.ssidPwdMap!!
                if (map.containsKey(currentSsid)){
                    hasPwdRember = true
                    requireView().findViewById<EditText>(R.id.edit_net_password).setText(map[currentSsid])
                }else{
                    // Example: resuming on an SSID with a saved entry fills the field and sets the
                    // flag; after switching to an SSID without one, the field is emptied and the
                    // flag reset, but text the user typed themselves stays.
                    if (hasPwdRember){
                        requireView().findViewById<EditText>(R.id.edit_net_password).setText("")
                        hasPwdRember = false
                    }
                }
            }
        }

    }

    override fun onClick(view: View) {
        // Views are matched by identity against fresh lookups, and both buttons ignore taps that
        // isFastClick reports as too quick.
        if (view == requireView().findViewById<Button>(R.id.bt_edit_net_change)) {
            if (OnClickUtils.isFastClick()) return
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } else if (view == requireView().findViewById<Button>(R.id.bt_edit_net_continue)) {
            if (OnClickUtils.isFastClick()) return
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before handing off so it does not stay open over whatever
            // comes next.
            imm.hideSoftInputFromWindow(
                requireView().findViewById<EditText>(R.id.edit_net_password).windowToken, 0
            )
            continueToNext()
        } else if (view == requireView().findViewById<ImageView>(R.id.iv_visible_password)) {
            showOrHidePwd()
        }
    }

    private fun showOrHidePwd() {
        isShow = !isShow
        if (isShow) {
            requireView().findViewById<EditText>(R.id.edit_net_password).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            requireView().findViewById<ImageView>(R.id.iv_visible_password)
                .setImageDrawable(resources.getDrawable(R.drawable.net_ic_visible_off))
        } else {
            requireView().findViewById<EditText>(R.id.edit_net_password).transformationMethod =
                PasswordTransformationMethod.getInstance()
            requireView().findViewById<ImageView>(R.id.iv_visible_password)
                .setImageDrawable(resources.getDrawable(R.drawable.net_ic_visible))
        }
        // After the switch the cursor goes to the end of the text, e.g. position 8 for an
        // 8-character password, or 0 when the field is empty.
        requireView().findViewById<EditText>(R.id.edit_net_password).setSelection(
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit_net_password).text))
                0
            else
                requireView().findViewById<EditText>(R.id.edit_net_password).length()
        )
    }

    private fun continueToNext() {
        // The SSID is trimmed, while the password is kept exactly as typed. An
        // empty SSID stops here, but an empty password is passed on.
        val ssid = requireView().findViewById<AppCompatTextView>(R.id.tv_edit_net_ssid).text?.trim()?.toString() ?: ""
        val password = requireView().findViewById<EditText>(R.id.edit_net_password).text?.toString() ?: ""
        if (ssid.isEmpty()){
            toastMsg(getString(R.string.net_the_current_network_invalid_tip),false)
            return
        }
        // Only a ConfigNetworkActivity host receives the values; under any other host the tap does
        // nothing after the SSID check.
        if (activity is ConfigNetworkActivity) {
            (activity as ConfigNetworkActivity).openSettingsForConnectAp(ssid,password)
        }

    }
}
