package com.zentetec.light.common

import android.app.Application
import android.content.Context
import com.zentetec.light.common.manager.VolleyManager
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Base application: holds the process-wide application and context, and does the startup work
 * every screen relies on (the default Realm and the Volley queue).
 */
open class BaseApplication : Application() {

    companion object {
        private lateinit var sApplication: Application

        /**
         * Kotlin callers use both the property form and the function form, so the property getter
         * is renamed on the JVM to keep it apart from getContext().
         */
        @get:JvmName("contextValue")
        val context: Context
            get() = sApplication.applicationContext

        @JvmStatic
        fun getContext(): Context = context

        @get:JvmName("applicationValue")
        val application: Application
            get() = sApplication

        @JvmStatic
        fun getApplication(): Application = application
    }

    override fun onCreate() {
        super.onCreate()
        // Set first: some classes read the context while they load.
        sApplication = this

        Realm.init(this)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())

        VolleyManager.getInstance().init(this)
    }
}
