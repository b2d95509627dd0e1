/*
 * Defines an Exception subclass whose only payload is the message string passed in.
 */
package com.zentetec.lightcn.confignetwork.exceptions

class AWSConnectException(msg: String) : Exception(msg)
