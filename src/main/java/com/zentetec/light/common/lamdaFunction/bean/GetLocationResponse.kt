package com.zentetec.light.common.lamdaFunction.bean

import com.zentetec.light.common.data.bean.AddrInfo

/**
 * Reply to a location read; only delivered when addrInfo is present.
 */
data class GetLocationResponse(
    val result: Boolean,
    val addrInfo: AddrInfo
)
