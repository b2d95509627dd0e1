package com.zentetec.light.common.utils
