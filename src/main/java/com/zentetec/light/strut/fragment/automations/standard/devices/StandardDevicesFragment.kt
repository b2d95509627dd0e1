package com.zentetec.light.strut.fragment.automations.standard.devices

const val TAG_AUTOMATION_STANDARD_DEVICES = "StandardDevicesFragment"

private const val ARG_FIXTURE_LIST = "fixtureList"
private const val ARG_GROUP_LIST = "groupList"
/**
 * This "auto_addr" key differs from the "addr" key in AutoStandardFragment, so the two are not
 * interchangeable.
 */
private const val KEY_AUTO_ADDR = "auto_addr"
