/*
 * Answers device and app questions from the BaseApplication context. isTablet combines the screen
 * size class with a check that rules out Google Pixel phones. getAppVersionName reads versionName
 * from the package manager, and appVersionName exposes the same value as a property.
 */
package com.zentetec.light.common.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import com.zentetec.light.common.BaseApplication

object AppUtils {
    /**
     * Counts as a tablet when the masked layout size is LARGE or above (so XLARGE too), unless the
     * device is a Google Pixel.
     */
    @JvmStatic
    fun isTablet(): Boolean =
        (isNotLargePhone
                && BaseApplication.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE)

    private val isNotLargePhone: Boolean
        private get() {
            val phoneModel = Build.MODEL
            val brand = Build.BRAND
            // Google Pixel 机型不视为平板
            return if (phoneModel.length < 5) {
                // Models shorter than five characters can't hold the prefix, and substring(0, 5)
                // would throw on them.
                true
            } else if ("Pixel".equals(phoneModel.substring(0, 5), ignoreCase = true) && "google".equals(
                    brand,
                    ignoreCase = true
                )
            ) {
                // Both checks must hold, case ignored: the model starts with Pixel and the brand
                // is google.
                false
            } else {
                true
            }
        }

    /**
     * The property getter would otherwise compile to getAppVersionName and clash with the function
     * below.
     */
    @get:JvmName("appVersionNameValue")
    val appVersionName: String
        get() = getAppVersionName()

    /**
     * 获取App的版本名
     */
    @JvmStatic
    fun getAppVersionName(): String {
        // Stays empty when the package lookup fails.
        var version = ""
        try {
            val pk: PackageInfo = BaseApplication.context.getPackageManager()
                .getPackageInfo(BaseApplication.context.getPackageName(), 0)
            version = pk.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // The exception is only printed, so callers receive the empty string.
            e.printStackTrace()
        }

        return version
    }

}
