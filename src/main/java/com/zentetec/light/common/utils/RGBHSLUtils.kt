/*
 * Declares an empty object that holds no members and no state.
 */
package com.zentetec.light.common.utils

object RGBHSLUtils
