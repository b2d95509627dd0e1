package com.zentetec.light.strut.fragment.settings.controlConfig.input

/**
 * Visible only inside this file.
 */
private const val REQUEST_CODE_EDIT_INPUT = 1
