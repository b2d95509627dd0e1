/*
 * Turns a JSON automation read reply into an AutoReadResponse, accepting two reply shapes. When
 * the object has an "occSensors" key, it is parsed as NewAutoReadResponse, and the nested fixture
 * and group occupied, vacant and disabled values are copied into the flat AutoReadResponse.
 * Otherwise the JSON is parsed straight into AutoReadResponse.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.NewAutoReadResponse
import com.zentetec.light.common.utils.LogUtil

object ReadAutomationResponseMapper : (JsonObject) -> AutoReadResponse {
    override fun invoke(jsonObject: JsonObject): AutoReadResponse {
        LogUtil.d("BaseDataSource", "readAutomation: response json=$jsonObject")
        val response = if(jsonObject.has("occSensors")){
            val newAutoReadResponse: NewAutoReadResponse = Gson().fromJson(jsonObject.toString(), NewAutoReadResponse::class.java)
            // In this branch, the two lists before occSensors and the trailing list are left
            // empty, and the last three numbers are set to 0.
            val autoReadResponse = AutoReadResponse(newAutoReadResponse.action, newAutoReadResponse.result,newAutoReadResponse.name,newAutoReadResponse.type,newAutoReadResponse.enabled,
                    ArrayList(), ArrayList(), newAutoReadResponse.occSensors,newAutoReadResponse.fixture.occupied,newAutoReadResponse.group.occupied,
                newAutoReadResponse.fixture.vacant,newAutoReadResponse.group.vacant,newAutoReadResponse.fixture.disabled,newAutoReadResponse.group.disabled,
                    ArrayList(), 0,0,0)
            autoReadResponse
        }else{
            Gson().fromJson(jsonObject.toString(), AutoReadResponse::class.java)
        }
        return response
    }
}
