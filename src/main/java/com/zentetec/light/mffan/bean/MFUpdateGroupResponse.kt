/*
 * Holds a group name plus bucket and object keys, all nullable and null until set.
 */
package com.zentetec.light.mffan.bean

class MFUpdateGroupResponse {
    var groupName: String? = null
    var bucketKey: String? = null
    var objectKey: String? = null
}
