package com.zentetec.light.common.data.fanBean

/**
 * Reply of the FAQ function; the app only checks that one arrived.
 */
class MFFAQsResponse
