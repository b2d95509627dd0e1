/*
 * Event holding one mutable isStart flag; as a data class it compares by value.
 */
package com.zentetec.lightcn.strut.fragment.settings

data class GetLatestFwEvent(var isStart: Boolean)
