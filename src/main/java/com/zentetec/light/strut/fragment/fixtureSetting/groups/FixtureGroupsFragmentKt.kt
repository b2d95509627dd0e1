@file:JvmName("FixtureGroupsFragmentKt")

package com.zentetec.light.strut.fragment.fixtureSetting.groups

/**
 * Bundle key for the fixture address. It is absent when newInstance receives null.
 */
internal const val ARG_FIXTURE_ADDRESS = "fixture_address"
