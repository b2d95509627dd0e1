package com.zentetec.light.common.utils

/**
 * A titled group of list items, shown under one header by GroupDecoration.
 */
class GroupItem<T>(val groupName: String, val list: List<T>)
