/*
 * Event object that carries one mutable flag and is compared by value.
 */
package com.zentetec.lightcn.common.rxevent

data class CSFwFileFinishedEvent(var isDownLoad: Boolean)
