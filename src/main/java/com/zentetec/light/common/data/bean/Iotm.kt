/*
 * Groups five read-only strings, description, link, md5, type and version, compared by value.
 */
package com.zentetec.light.common.data.bean

data class Iotm(
  val description: String,
  val link: String,
  val md5: String,
  val type:String,
  val version: String
)
