/*
 * Two status codes and a device name, each nullable, so any may be absent.
 */
package com.zentetec.light.common.data.bean

data class CCMStatus(val IOTMStatus: Int?, val SCMStatus: Int?, val deviceName: String?)
