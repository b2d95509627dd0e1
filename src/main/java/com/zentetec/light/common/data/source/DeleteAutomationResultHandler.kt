/*
 * Deletes the automation at the given address from the local database, but only when the delete
 * reply's result is exactly "0".
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.DbUtils

class DeleteAutomationResultHandler(private val addr: Int): (DeleteResponse) -> Unit {
    override fun invoke(result: DeleteResponse) {
        // With the literal on the left, a null result just fails the comparison, so the database
        // is left unchanged.
        if ("0" == (result.result)) {
            DbUtils.deleteAutomation(addr)
        }
    }
}
