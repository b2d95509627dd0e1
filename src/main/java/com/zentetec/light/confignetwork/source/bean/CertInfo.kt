/*
 * Holds a cert, its certId and a key; being a data class, it compares by value, and only key can
 * be reassigned after construction.
 */
package com.zentetec.light.confignetwork.source.bean

data class CertInfo(val cert: String,val certId: String, var key: String)
