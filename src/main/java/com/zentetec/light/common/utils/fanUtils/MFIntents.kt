/*
 * Builds intent action strings prefixed with the app's package name, so each action name stays
 * unique to this app.
 */
package com.zentetec.light.common.utils.fanUtils

import com.zentetec.light.common.BaseApplication

object MFIntents {
    /**
     * This is read once, when the object is first accessed, so the application context must
     * already exist by then.
     */
    private var packageName = BaseApplication.getContext().getPackageName()

    var ACTION_MF_FAN_STATUS_CHANGED = "$packageName.action.MF_FAN_STATUS_CHANGED"

    var ACTION_MF_FAN_IP_CHECK = "$packageName.action.ACTION_MF_FAN_IP_CHECK"

    /**
     * 恢复出厂设置成功
     */
    var ACTION_FAN_FACTORY_RESET_SUCCESS = "$packageName.action.fan_factory_reset_success"

    //跳转到设置页
    var ACTION_MF_MENU_START_SETTINGS = "$packageName.action.START_MF_SETTINGS"

    /**
     * 进入帮助为题页面
     */
    var ACTION_MF_ACTION_START_MF_FAQ_ACTIVITY = "$packageName.action.START_MF_FAQ_ACTIVITY"

    var ACTION_MF_ACTION_START_MF_USER_ACTIVITY = "$packageName.action.START_MF_USER_ACTIVITY"

}
