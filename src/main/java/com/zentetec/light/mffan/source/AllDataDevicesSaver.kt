/*
 * Acts as one step in a reactive chain. It replaces the stored fan device list for one brand with
 * the server's list, then returns the observable that fetches the signed-in user's groups. The
 * groups request therefore starts only after the local device table has been updated.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import io.reactivex.ObservableSource
import org.json.JSONObject

internal class AllDataDevicesSaver(
    private val gson: Gson,
    private val brand: Int,
    private val repository: MFDataRepository
) : (GetMFFanDevicesResponse) -> ObservableSource<out JSONObject> {

    override fun invoke(devicesResponse: GetMFFanDevicesResponse): ObservableSource<out JSONObject> {
        LogUtil.d(
            "BaseDataSource",
            "getAllData: devices response json=${gson.toJson(devicesResponse)}"
        )

        // Deleting runs before saving, so the list saved on the next line is not removed again.
        MFDbUtils.deleteAllDevicesExclueLocal(brand, devicesResponse)
        MFDbUtils.saveDevicesList(devicesResponse, brand)

        val groupsRequest = JsonObject().apply {
            addProperty("email", WacUserManager.getInstance().email)
        }

        LogUtil.d("BaseDataSource", "getAllData: groups request json=$groupsRequest")

        return repository.getGroupsListObservable(groupsRequest, brand)
    }
}
