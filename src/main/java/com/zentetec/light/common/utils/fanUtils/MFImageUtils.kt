/*
 * Declares one file-private integer constant for this file's code.
 */
package com.zentetec.light.common.utils.fanUtils

private const val COMPENSATION_VALUE = 10
