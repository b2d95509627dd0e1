package com.zentetec.light.strut.fragment.fixtureSetting

/**
 * These constants are private to this file.
 */
private const val ARG_FIXTURE_ADDRESS = "fixture_address"

private const val REQUEST_CODE_BG = 1
