/*
 * Exception subclass that carries only a caller-supplied message and adds no behavior of its own.
 */
package com.zentetec.light.confignetwork.exceptions

class AWSConnectException(msg:String):Exception(msg)
