package com.zentetec.light.common.manager

import androidx.annotation.IntDef

/**
 * Third-party account a sign-in token comes from.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(UserType.GOOGLE, UserType.FACEBOOK)
annotation class UserType {
    companion object {
        const val GOOGLE = 1
        const val FACEBOOK = 2
    }
}
