package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx
