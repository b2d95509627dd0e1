/*
 * After a rename request succeeds, stores the new name for the fan with this client id in the
 * local database. The response content is not used.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.fanUtils.MFFanObjectDBUtils
import com.zentetec.light.mffan.bean.MFUpdateFanResponse

internal class EditFanNameSaver(
    private val clientId: String,
    private val name: String
) : (MFUpdateFanResponse) -> Unit {

    override fun invoke(response: MFUpdateFanResponse) {
        MFFanObjectDBUtils.updateFanName(clientId, name)
    }
}
