/*
 * Bundles a locationId, empty unless given, with a groupId and a string-to-string devices map.
 */
package com.zentetec.light.mffan.bean

import java.util.HashMap

data class MFAddToLocationGroupRequest(var locationId: String = "", var groupId: String, var devices: HashMap<String, String>)
