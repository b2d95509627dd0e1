package com.zentetec.lightcn.strut.fragment.automations.standard.devices

private const val ARG_FIXTURE_LIST = "fixtureList"
private const val ARG_GROUP_LIST = "groupList"
/**
 * Saved-state key, spelled differently from the parent fragment's "addr" argument.
 */
private const val KEY_AUTO_ADDR = "auto_addr"
const val TAG_AUTOMATION_STANDARD_DEVICES = "StandardDevicesFragment"
