/*
 * Wraps UnprocessedItems as a JSONObject that may be null.
 */
package com.zentetec.light.mffan.bean

import org.json.JSONObject

data class MFAddDevicesToGroupResponse(var UnprocessedItems : JSONObject?)
