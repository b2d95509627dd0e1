/*
 * Event object that carries one mutable flag and is compared by value.
 */
package com.zentetec.light.common.rxevent

data class FwFileFinishedEvent(var isDownLoad: Boolean)
