/*
 * Empty consumer for GetSharedDevicesResponse: calling it logs nothing, stores nothing and never
 * throws, whatever the response holds.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.data.fanBean.GetSharedDevicesResponse

/** Ignores the shared devices response. */
@Suppress("UnusedParameter")
internal object SharedDevicesResponseIgnorer : Function1<GetSharedDevicesResponse, Unit> {
    override fun invoke(response: GetSharedDevicesResponse) {
    }
}
