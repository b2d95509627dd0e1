/*
 * Holds the integrations fragment tag and two argument key strings.
 */
@file:JvmName("IntegrationsFragmentKt")

package com.zentetec.lightcn.strut.fragment.settings.integrations

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

const val TAG_CUSTOM_INTEGRATOR_FRAGMENT = "IntegrationsFragment"
