/*
 * Accepts the preset push response, possibly null, and ignores it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject

internal class LocalPresetSyncPresetsResponseAction : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
    }
}
