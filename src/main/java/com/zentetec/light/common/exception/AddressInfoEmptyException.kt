package com.zentetec.light.common.exception

/**
 * Raised when the cloud holds no address info for a controller yet; the location screens treat it
 * as "no location saved" rather than as a failure.
 */
class AddressInfoEmptyException(message: String) : Exception(message)
