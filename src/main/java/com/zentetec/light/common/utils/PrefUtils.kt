/*
 * Each call reaches the one preference file PREF_NAME through sp, and each write uses apply, which
 * updates memory at once and saves to disk in the background. The background-name keys are a
 * prefix plus the address, so group address 5 uses "key_group_bg_name_5".
 */
package com.zentetec.light.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.zentetec.light.common.BaseApplication

/**
 * The app's shared preferences: plain key/value reads and writes, and the background names chosen
 * for automations, groups and fixtures (by address). removeAll clears everything at sign-out.
 */
object PrefUtils {

    private const val PREF_NAME = "light_prefs"
    private const val KEY_USER_MSG_ID = "key_user_msg_id"
    private const val KEY_AUTO_BG_NAME = "key_auto_bg_name_"
    private const val KEY_GROUP_BG_NAME = "key_group_bg_name_"
    private const val KEY_FIXTURE_BG_NAME = "key_fixture_bg_name_"

    /**
     * A getter, so getSharedPreferences runs on every access; Android returns the same instance
     * for the same name.
     */
    private val sp: SharedPreferences
        get() = BaseApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * JvmOverloads adds a key-only overload for Java; the elvis turns the platform's nullable
     * result into a non-null String.
     */
    @JvmStatic
    @JvmOverloads
    fun readString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    @JvmStatic
    fun writeString(key: String, value: String?) {
        // A null value makes putString remove the key, so a later read returns the default.
        sp.edit().putString(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun readBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    @JvmStatic
    fun writeBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun readInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    @JvmStatic
    fun writeInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun readLong(key: String, def: Long = 0L): Long = sp.getLong(key, def)

    @JvmStatic
    fun writeLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun removeAll() {
        // Clears the message id counter too, so the next readUserMsgId returns 1.
        sp.edit().clear().apply()
    }

    /**
     * Next message id of the user's cloud requests; each call gives a new one.
     */
    @JvmStatic
    @Synchronized
    fun readUserMsgId(): Int {
        // With nothing stored this is 0 + 1 = 1; Synchronized keeps two callers from getting the
        // same id.
        val id = readInt(KEY_USER_MSG_ID) + 1
        writeInt(KEY_USER_MSG_ID, id)
        return id
    }

    @JvmStatic
    fun saveAutoBgName(addr: Int, name: String?) = writeString(KEY_AUTO_BG_NAME + addr, name)

    @JvmStatic
    fun readAutoBgName(addr: Int): String = readString(KEY_AUTO_BG_NAME + addr)

    @JvmStatic
    fun removeAutoBgName(addr: Int) {
        sp.edit().remove(KEY_AUTO_BG_NAME + addr).apply()
    }

    @JvmStatic
    fun saveGroupBgName(addr: Int, name: String?) = writeString(KEY_GROUP_BG_NAME + addr, name)

    @JvmStatic
    fun removeGroupBgName(addr: Int) {
        sp.edit().remove(KEY_GROUP_BG_NAME + addr).apply()
    }

    @JvmStatic
    fun saveFixtureBgName(addr: Int, name: String?) = writeString(KEY_FIXTURE_BG_NAME + addr, name)

    @JvmStatic
    fun removeFixtureBgName(addr: Int) {
        sp.edit().remove(KEY_FIXTURE_BG_NAME + addr).apply()
    }
}
