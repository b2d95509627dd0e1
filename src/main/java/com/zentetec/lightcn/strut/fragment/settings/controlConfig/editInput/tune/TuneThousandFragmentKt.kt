package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune

// the fragment initialization parameters
internal const val INPUT_ADDR: String = "input_addr"
