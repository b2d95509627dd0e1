package com.zentetec.lightcn.confignetwork.fragment.cpucloud
