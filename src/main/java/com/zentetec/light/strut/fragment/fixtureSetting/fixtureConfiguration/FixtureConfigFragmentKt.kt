@file:JvmName("FixtureConfigFragmentKt")

package com.zentetec.light.strut.fragment.fixtureSetting.fixtureConfiguration

/**
 * Bundle key under which newInstance stores the address string and onCreate reads it back.
 */
internal const val ARG_PARAM1 = "addr"
