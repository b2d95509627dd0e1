/*
 * Fragment tag, and the key used both for the address argument and for the selected address in the
 * result.
 */
@file:JvmName("ScheduleActionFragmentKt")

package com.zentetec.lightcn.strut.fragment.schedule.action

const val TAG_SCHEDULE_ACTION_FRAGMENT = "ScheduleActionFragment"
const val ARG_ACTION_ADDRESS_FOR_SCHEDULE = "action_address_for_schedule"
