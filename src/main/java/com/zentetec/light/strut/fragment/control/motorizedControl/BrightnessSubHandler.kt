/*
 * Lowers a fixture's brightness through the dialog on each invoke. It ignores the Boolean and
 * picks a step of 10 or 500 from the time since the last press, which the shared ref holds between
 * calls.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import com.zentetec.light.common.realmObject.FixtureObject

import kotlin.jvm.internal.Ref

internal class BrightnessSubHandler(
    private val currentSubTime: Ref.LongRef,
    private val dialog: FixtureMotorizedDialog,
    private val fixtureObject: FixtureObject
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Presses within 550 ms of the previous one step by a larger amount
        if (System.currentTimeMillis() - currentSubTime.element > 550) {
            dialog.brightnessSub(fixtureObject ,10)
        } else {
            dialog.brightnessSub(fixtureObject , 500)
        }
        // The time is set on every press, so presses at 300 ms and then 700 ms give 500 and then
        // 10.
        currentSubTime.element = System.currentTimeMillis()
    }
}
