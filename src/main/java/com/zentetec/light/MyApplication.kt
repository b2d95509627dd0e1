/*
 * Application subclass whose startup only runs the BaseApplication startup.
 */
package com.zentetec.light

import com.zentetec.light.common.BaseApplication

class MyApplication: BaseApplication() {

    override fun onCreate() {
        super.onCreate()

    }
}
