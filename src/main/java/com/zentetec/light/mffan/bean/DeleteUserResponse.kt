/*
 * Holds a nullable success flag, null by default, and an integer statusCode that starts at zero.
 */
package com.zentetec.light.mffan.bean

class DeleteUserResponse(var success: Boolean? = null) {

    var statusCode: Int = 0
}
