/*
 * Defines the tag string for the control systems fragment.
 */
@file:JvmName("ControlSystemsFragmentKt")

package com.zentetec.lightcn.strut.fragment.settings.integrations.controlSystems

const val TAG_CONTROL_SYSTEM_FRAGMENT = "ControlSystemsFragment"
