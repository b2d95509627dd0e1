package com.zentetec.lightcn.strut.fragment.settings.devices.ble

/**
 * Request codes 1 through 6 must stay distinct from each other.
 */
private const val ARG_PARAM1 = "param1"
private const val REQUEST_CODE_KEY1 = 1
private const val REQUEST_CODE_KEY2 = 2
private const val REQUEST_CODE_KEY3 = 3
private const val REQUEST_CODE_KEY4 = 4
private const val REQUEST_CODE_KEY5 = 5
private const val REQUEST_CODE_KEY6 = 6
