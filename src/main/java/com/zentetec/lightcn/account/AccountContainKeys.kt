/*
 * Holds the bundle key naming a target fragment and the tags for the login and sign-up fragments.
 * The tag values match the ones AccountActivity declares for itself.
 */
package com.zentetec.lightcn.account

interface AccountContainKeys {

    //======================== For inter fragment transfer data ======================//
    companion object {

        const val KEY_TARGET_FRAGMENT = "key_target_fragment"

        const val TAG_FRAGMENT_LOGIN = "LoginFragment"
        const val TAG_FRAGMENT_SIGNUP = "SignUpFragment"
    }

}
