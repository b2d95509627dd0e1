/*
 * Pairs a groupId with a devices map whose keys and values are strings.
 */
package com.zentetec.light.mffan.bean

import java.util.HashMap

data class MFAddDevicesToGroupRequest(var groupId: String, var devices: HashMap<String, String>)
