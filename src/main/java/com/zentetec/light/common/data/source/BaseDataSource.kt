package com.zentetec.light.common.data.source

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Common supertype of the data sources, holding the media types of the request bodies sent to the
 * controller.
 */
interface BaseDataSource {

    companion object {
        /** JSON bodies of every control request. */
        val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()

        /** Raw firmware images for the OTA uploads. */
        val MEDIA_TYPE_OTA: MediaType = "application/ota-stream".toMediaType()
    }
}
