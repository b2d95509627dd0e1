/*
 * Keys and fragment tags for the account screens; the tag values equal the ones AccountActivity
 * declares in its own companion object.
 */
package com.zentetec.light.account

/**
 * 账号模块key
 */
interface AccountContainKeys {
    companion object{

        const val KEY_TARGET_FRAGMENT = "key_target_fragment"

        /**
         * 登录页用户登录界面的fragment的TAG
         */
        const val TAG_FRAGMENT_LOGIN = "LoginFragment"

        /**
         * 登录页注册界面的fragment的TAG
         */
        const val TAG_FRAGMENT_SIGNUP = "SignUpFragment"
    }
}
