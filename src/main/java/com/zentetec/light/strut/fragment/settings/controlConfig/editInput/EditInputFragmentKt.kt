package com.zentetec.light.strut.fragment.settings.controlConfig.editInput

/**
 * Bundle key for the input address given to newInstance.
 */
const val INPUT_ADDR = "input_addr"

/**
 * Bundle key for the flag that hides the clear button.
 */
const val INPUT_HAS_DMX = "input_has_dmx"
