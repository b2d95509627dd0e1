/*
 * Defines the tag string for the geolocation detail fragment.
 */
@file:JvmName("GeoDetailFragmentKt")

package com.zentetec.lightcn.strut.fragment.settings.location

const val TAG_GEO_DETAIL_FRAGMENT = "GeoDetailFragment"
