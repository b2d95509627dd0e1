package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

/**
 * Same keys and values as ModifyDMXFragment uses for its arguments Bundle.
 */
private const val ARG_PARAM_DMX_ADDR = "arg_param_dmx_addr"
private const val ARG_PARAM_DMX_THING_ID = "arg_param_dmx_thing_id"
private const val ARG_PARAM_DMX_TYPE = "arg_param_dmx_type"
