/*
 * Wraps one private SharedPreferences file, opened through BaseApplication.context, with static
 * helpers that read, write and remove strings, booleans, ints and longs. Every call fetches the
 * preferences again, so BaseApplication.context must be available before first use. Writes use
 * apply, so they are saved in the background and the caller gets no result or failure signal.
 */
package com.zentetec.light.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.zentetec.light.common.BaseApplication
import kotlin.jvm.JvmStatic

object PrefLocalUtils {
    const val KEY_MAP_DEVICE_SSID_IP = "key_map_device_ssid_ip"
    const val KEY_MAP_SSID_PWD = "key_map_ssid_pwd"
    const val KEY_PRINT_ACCOUNT_INFO = "key_print_account_info"
    const val KEY_PRINT_ACCOUNT_ENABLE = "key_print_account_enable"

    /**
     * Name of the preferences file that every helper here reads and writes.
     */
    private const val STRUT_Local_CONFIG = "strut_local_config"

    @JvmStatic
    fun readString(key: String) = getSharedPreferences().getString(key, "")

    @JvmStatic
    fun readString(key: String, def: String?) = getSharedPreferences().getString(key, def)

    @JvmStatic
    fun writeString(key: String, value: String?) {
        getSharedPreferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun readBoolean(key: String?) = getSharedPreferences().getBoolean(key, false)

    @JvmStatic
    fun readBoolean(key: String?, defValue: Boolean) = getSharedPreferences().getBoolean(key, defValue)

    @JvmStatic
    fun writeBoolean(key: String?, value: Boolean) {
        getSharedPreferences().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun readInt(key: String?) = getSharedPreferences().getInt(key, 0)

    @JvmStatic
    fun readInt(key: String?, defValue: Int) = getSharedPreferences().getInt(key, defValue)

    @JvmStatic
    fun writeInt(key: String?, value: Int) {
        getSharedPreferences().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun readLong(key: String?) = getSharedPreferences().getLong(key, 0)
    @JvmStatic
    fun writeLong(key: String?, value: Long) {
        getSharedPreferences().edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun readEndpointType(userId: String?): String? {
        var endpointType = readString("${userId}_endpoint_type")
        if (endpointType.isNullOrEmpty()) {
            endpointType = "Production"
        }
        return endpointType
    }
    @JvmStatic
    fun writeEndpointType(userId: String?, endpointType: String) {
        writeString("${userId}_endpoint_type", endpointType)
    }

    @JvmStatic
    fun remove(key: String?) {
        getSharedPreferences().edit().remove(key).apply()
    }

    @JvmStatic
    fun removeAll() {
        // Wipes every key in this file, including all per-user endpoint types.
        getSharedPreferences().edit().clear().apply()
    }

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences {
        return BaseApplication.context.getSharedPreferences(STRUT_Local_CONFIG, Context.MODE_PRIVATE)
    }
}
