package com.zentetec.lightcn.confignetwork.fragment.wifi.editNetAndConnectAP
