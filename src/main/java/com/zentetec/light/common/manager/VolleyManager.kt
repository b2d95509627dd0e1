/*
 * Keeps one app-wide Volley request queue behind a lazily created singleton, so every caller
 * shares it. `init` has to run before `sendRequest`; until then the lateinit queue is unset.
 */
package com.zentetec.light.common.manager

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleyManager {
    companion object {
        private var sVolleyManager: VolleyManager? = null
        @JvmStatic
        fun getInstance(): VolleyManager{
            if(sVolleyManager == null) {
                synchronized(VolleyManager::class.java) {
                    if(sVolleyManager == null) {
                        sVolleyManager = VolleyManager()
                    }
                }
            }

            return sVolleyManager!!
        }
    }

    private lateinit var requestQueue: RequestQueue

    public fun init(context: Context) {
        // Runs only once, so later calls with any other context keep the first queue.
        if(!::requestQueue.isInitialized) {
            requestQueue = Volley.newRequestQueue(context)
        }
    }

    public fun sendRequest(request: Request<*>) {
        // Calling this before `init` throws, because the lateinit queue is still unassigned.
        requestQueue.add(request)
    }
}
