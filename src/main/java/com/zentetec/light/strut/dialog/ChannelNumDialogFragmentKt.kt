package com.zentetec.light.strut.dialog
