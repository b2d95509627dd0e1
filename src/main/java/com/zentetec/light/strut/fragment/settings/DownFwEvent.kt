/*
 * Wraps a single GetLatestFwResponse in one mutable data class property.
 */
package com.zentetec.light.strut.fragment.settings

import com.zentetec.light.common.data.bean.GetLatestFwResponse

data class DownFwEvent(
    var getLatestFwResponse: GetLatestFwResponse,
)
