package com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune

/**
 * Bundle key written by newInstance and read in onCreate. Both must use this same constant.
 */
internal const val INPUT_ADDR = "input_addr"
