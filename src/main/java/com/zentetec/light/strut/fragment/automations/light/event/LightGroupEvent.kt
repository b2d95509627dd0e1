/*
 * Mutable data holder for one nullable group id, with data-class equality and copy.
 */
package com.zentetec.light.strut.fragment.automations.light.event

data class LightGroupEvent (
        var groupId:Int?)
