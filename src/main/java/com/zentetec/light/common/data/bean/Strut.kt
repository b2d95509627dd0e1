/*
 * Data class for a gateway record: ids, display name, email and three flags.
 */
package com.zentetec.light.common.data.bean

/**
 * Only staMac, commissioned and deleted are var, so only they can change after construction.
 */
data class Strut(
    /**
        * 组Id
     */
    val locationId: String,
    /**
        * 网关Id
     */
    val clientId: String,
    /**
     * 显示网关名
     */
    val deviceName: String,
    /**
     * 用户邮箱
     */
    val email: String,
    /**
        * 是否是共享网关
     */
    val shared: Boolean,
    /**
        * mac地址
     */
    var staMac: String,
    //是否已经调试
    var commissioned: Boolean,
    /**
        * 本地是否已删除
     */
    var deleted: Boolean,


)
