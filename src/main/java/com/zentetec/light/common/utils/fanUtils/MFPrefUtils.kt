package com.zentetec.light.common.utils.fanUtils

import android.content.Context
import android.content.SharedPreferences

import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.manager.WacUserManager

import kotlin.jvm.JvmStatic

object MFPrefUtils {

    //mf风扇设备配置
    private const val MF_FAN_CONFIG = "mf_fan_config"

    /**
     * 跳过到home主页
     */
    const val KEY_IS_SKIP_TO_MF_MAIN_PAGE: String = "key_is_skip_to_mf_mainPage"

    /**
     * 跳过到配置网络页面
     */
    const val KEY_IS_SKIP_TO_MF_CONFIG_NET_PAGE: String = "key_is_skip_to_mf_config_net_page"

    const val KEY_REMOTE_FW_LOCAL_VER = "key_remote_fw_ver"

    const val KEY_REMOTE_FW_CLOUD_VER = "key_remote_fw_cloud_ver"

    const val KEY_REMOTE_FILE_PATH = "key_remote_file_path"

    /**
     * G2固件存储路径
     */
    const val KEY_G2_FW_FILE_PATH = "key_g2_fw_file_path"

    /**
     * G3固件存储路径
     */
    const val KEY_G3_FW_FILE_PATH = "key_g3_fw_file_path"

    /**
     * G2本地固件版本信息
     */
    const val KEY_G2_FW_LOCAL_VER = "key_g2_fw_name"

    /**
     * G3本地固件版本信息
     */
    const val KEY_G3_FW_LOCAL_VER = "key_g3_fw_name"

    /**
     * G2云端固件版本信息
     */
    const val KEY_G2_FW_CLOUD_VER = "key_g2_fw_cloud_ver"

    /**
     * G3云端固件版本信息
     */
    const val KEY_G3_FW_CLOUD_VER = "key_g3_fw_cloud_ver"

    /**
     * 同时升级的个数
     */
    const val KEY_NUM_OBSERVABLE_UPDATE_GROUP: String = "key_num_observable_update_group"

    /**
     * 读取String类型数据(无值时返回空字符串)
     *
     * @param key 键
     * @return 值
     */
    @JvmStatic
    fun readString(key: String): String? {
        // A missing key reads as "" rather than null, so callers test emptiness, as the update
        // checks in MFOTAUtils do.
        return getSharedPreferences().getString(key, "")
    }

    /**
     * 读取String类型数据(无值时返回参数默认值)
     *
     * @param key 键
     * @param def 默认值
     * @return 值
     */
    @JvmStatic
    fun readString(key: String, def: String?): String? {
        return getSharedPreferences().getString(key, def)
    }

    /**
     * 保存String类型数据到SharedPreferences
     *
     * @param key   键
     * @param value 值
     */
    @JvmStatic
    fun writeString(key: String, value: String?) {
        // apply() updates the in-memory map at once and writes to disk asynchronously. A read
        // right after sees the value, but it may be lost if the process dies before the write.
        getSharedPreferences().edit().putString(key, value).apply()
    }

    /**
     * 读取boolean类型数据
     *
     * @param key 键
     * @return 值
     */
    @JvmStatic
    fun readBoolean(key: String?): Boolean {
        return getSharedPreferences().getBoolean(key, false)
    }

    /**
     * 读取boolean类型数据
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    @JvmStatic
    fun readBoolean(key: String?, defValue: Boolean): Boolean {
        return getSharedPreferences().getBoolean(key, defValue)
    }

    /**
     * 保存boolean类型数据用于开关状态保存操作
     *
     * @param key   键
     * @param value 值
     */
    @JvmStatic
    fun writeBoolean(key: String?, value: Boolean) {
        getSharedPreferences().edit().putBoolean(key, value).apply()
    }

    /**
     * 读取int类型数据
     *
     * @param key 键
     * @return 值
     */
    @JvmStatic
    fun readInt(key: String?): Int {
        // A missing key reads as 0. A key saved with another type throws ClassCastException.
        return getSharedPreferences().getInt(key, 0)
    }

    /**
     * 读取int类型数据
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    @JvmStatic
    fun readInt(key: String?, defValue: Int): Int {
        return getSharedPreferences().getInt(key, defValue)
    }

    /**
     * 保存int类型数据
     *
     * @param key   键
     * @param value 值
     */
    @JvmStatic
    fun writeInt(key: String?, value: Int) {
        getSharedPreferences().edit().putInt(key, value).apply()
    }

    /**
     * 读取long类型数据
     *
     * @param key 键
     * @return 值
     */
    @JvmStatic
    fun readLong(key: String?): Long {
        return getSharedPreferences().getLong(key, 0L)
    }

    /**
     * 保存long类型数据
     *
     * @param key   键
     * @param value 值
     */
    @JvmStatic
    fun writeLong(key: String?, value: Long) {
        getSharedPreferences().edit().putLong(key, value).apply()
    }

    /**
     * 保存MF设备背景
     *
     * @param address 设备地址
     * @param name    背景名称
     */
    @JvmStatic
    fun saveMFDeviceBgName(address: String, name: String?) {
        // The key is scoped by the current user id, so the same address keeps separate backgrounds
        // per account. It must match the format used by the read and remove methods.
        writeString(
            WacUserManager.getInstance().userId.toString() + "_MFDevice_" + address,
            name
        )
    }

    /**
     * 保存MF组背景
     *
     * @param address 组地址
     * @param name    背景名称
     */
    @JvmStatic
    fun saveMFGroupBgName(address: String, name: String?) {
        writeString(
            WacUserManager.getInstance().userId.toString() + "_MFGroup_" + address,
            name
        )
    }


    /**
     * 读取MF设备背景
     */
    @JvmStatic
    fun readMFDeviceBgName(address: String): String? {
        return readString(WacUserManager.getInstance().userId.toString() + "_MFDevice_" + address)
    }

    /**
     * 读取MF组背景
     */
    @JvmStatic
    fun readMFGroupBgName(address: String): String? {
        return readString(WacUserManager.getInstance().userId.toString() + "_MFGroup_" + address)
    }

    /**
     * 删除MF设备背景
     *
     * @param address 设备地址
     */
    @JvmStatic
    fun removeMFDeviceBgName(address: String) {
        remove(WacUserManager.getInstance().userId.toString() + "_MFDevice_" + address)
    }

    /**
     * 删除MF组背景
     *
     * @param address 组地址
     */
    @JvmStatic
    fun removeMFGroupBgName(address: String) {
        remove(WacUserManager.getInstance().userId.toString() + "_MFGroup_" + address)
    }

    /**
     * 删除指定key的参数 如果此对象处于编辑模式，将操作延迟到commit或apply中同步/异步
     *
     * @param key 键
     */
    @JvmStatic
    fun remove(key: String?) {
        getSharedPreferences().edit().remove(key).apply()
    }

    /**
     * 清空所有存储 如果此对象处于编辑模式，将操作延迟到commit或apply中同步/异步
     */
    @JvmStatic
    fun removeAll() {
        // This wipes the whole mf_fan_config file. That includes firmware versions, firmware paths
        // and every user's backgrounds, not just the current user's.
        getSharedPreferences().edit().clear().apply()
    }

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences {
        // Every key here lives in one file that is private to this app. Android caches the
        // instance per file name, so calling this on each access is cheap.
        return BaseApplication.getContext().getSharedPreferences(
            MF_FAN_CONFIG,
            Context.MODE_PRIVATE
        )
    }
}
