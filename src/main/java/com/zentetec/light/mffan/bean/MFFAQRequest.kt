/*
 * Carries an optional brand number, which stays null when not given at construction.
 */
package com.zentetec.light.mffan.bean

data class MFFAQRequest(val brand: Int? = null)
