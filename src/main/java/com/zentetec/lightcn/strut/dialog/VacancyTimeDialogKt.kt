/*
 * Declares the tag constant for VacancyTimeDialog, exposed to Java as VacancyTimeDialogKt.
 */
@file:JvmName("VacancyTimeDialogKt")

package com.zentetec.lightcn.strut.dialog

const val TAG_VACANCY_TIME_DIALOG = "TAG_VACANCY_TIME_DIALOG"
