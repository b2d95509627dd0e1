/*
 * An error callback for a favorite reorder. It logs the endpoint type and error message to the
 * debug log and the log file, then passes the throwable to the user manager's cloud-error refresh.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateFavoriteOrderErrorAction (private val endpointType: String) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        LogUtil.d("BaseDataSource", "updateFavoriteOrder, endpointType=${endpointType}, response error =${t.message}")

        // The message is rebuilt here rather than shared with the line above, so both texts must
        // be kept in step when edited.
        LogToCloudUtils.saveLogToFile("updateFavoriteOrder, endpointType=${endpointType}, response error =${t.message}")

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(t)
    }
}
