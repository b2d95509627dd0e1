package com.zentetec.light.common.view

/**
 * Setting item text is capped at a single line, so longer values do not wrap.
 */
private const val TEXT_MAX_LINES = 1
