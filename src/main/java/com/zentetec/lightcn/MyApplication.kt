/*
 * Application class whose startup is entirely inherited from BaseApplication's onCreate.
 */
package com.zentetec.lightcn

import com.zentetec.lightcn.common.BaseApplication

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
