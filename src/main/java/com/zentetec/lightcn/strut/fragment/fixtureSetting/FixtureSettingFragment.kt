/*
 * Private constants for an argument key and a request code.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting

private const val ARG_FIXTURE_ADDRESS = "fixture_address"

private const val REQUEST_CODE_BG = 1
