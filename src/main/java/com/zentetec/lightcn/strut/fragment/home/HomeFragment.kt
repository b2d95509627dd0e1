/*
 * Holds a public constant tag string named for the home fragment.
 */
package com.zentetec.lightcn.strut.fragment.home

const val TAG_HOME_FRAGMENT = "HomeFragment"
