/*
 * Keeps a map of network names to passwords as one JSON string in local preferences, reading the
 * whole map, adding one entry and writing it all back on each save.
 */
package com.zentetec.lightcn.common.utils

import com.google.gson.Gson
import com.zentetec.lightcn.common.data.bean.SSIDPwdBean

object SsidPwdUtils {

    /**
     *  以 ssid<->pwd 的形式保存配网记录
     */
    fun saveSsidPwd(ssid: String?, pwd: String?) {
        if (ssid != null && pwd != null) {
            val gson = Gson()
            val ssidPwdBean = gson.fromJson(
                PrefLocalUtils.readString("key_map_ssid_pwd"),
                SSIDPwdBean::class.java
            )
            // A missing, null or empty stored map is replaced by a new map; an ssid already
            // present is overwritten, so the latest password wins.
            val ssidPwdMap =
                if (ssidPwdBean != null && ssidPwdBean.ssidPwdMap != null && ssidPwdBean.ssidPwdMap!!.isNotEmpty()) ssidPwdBean.ssidPwdMap else mutableMapOf()
            ssidPwdMap[ssid] = pwd
            PrefLocalUtils.writeString(
                "key_map_ssid_pwd",
                gson.toJson(SSIDPwdBean(ssidPwdMap))
            )
        }
    }
}
