@file:JvmName("CpuNameFragmentKt")

package com.zentetec.light.confignetwork.fragment.cpuname

/**
 * Bundle key for the device IP, written by newInstance and read in onCreate.
 */
internal const val KEY_IP = "key_ip"
