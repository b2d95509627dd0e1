package com.zentetec.light.strut.dialog

/**
 * Tag string for the vacancy time dialog; its value equals its own name.
 */
const val TAG_VACANCY_TIME_DIALOG = "TAG_VACANCY_TIME_DIALOG"
