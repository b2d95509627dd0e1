/*
 * Reports an action, an integer result, a count and a nullable list of NetworkObject entries;
 * count is stored on its own, and nothing here ties it to the list's size.
 */
package com.zentetec.light.confignetwork.source.bean

data class ScanResultResponse(val action: Int,
     val result: Int,
     val count: Int,
     val networks: ArrayList<NetworkObject>?)
