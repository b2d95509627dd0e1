package com.zentetec.lightcn.strut.fragment.settings

import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse

/**
 * @Description: 正在下载固件
 */
data class DownFwEvent(var getLatestFwResponse: GetLatestFwResponse)
