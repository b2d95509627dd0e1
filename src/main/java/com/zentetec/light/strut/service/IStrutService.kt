/*
 * Contract with a single call, setAutoUpdate, that takes an enable flag.
 */
package com.zentetec.light.strut.service

interface IStrutService {
    fun setAutoUpdate(enable: Boolean)
}
