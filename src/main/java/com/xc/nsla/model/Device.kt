package com.xc.nsla.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A device signed in to the account.
 */
@Keep
data class Device(

    /**
     * 设备编号
     */
    @JsonProperty("deviceCode")
    val code: String = "",

    /**
     * 设备名称
     */
    @JsonProperty("deviceName")
    val name: String? = null,

    /**
     * 系统版本
     */
    @JsonProperty("os")
    val os: String? = null,

    /**
     * 登录时间（毫秒）
     */
    @JsonProperty("loginTime")
    val timestamp: Long? = null,

    /**
     * 是否本机
     */
    @JsonProperty("myself")
    val myself: Boolean = false
)
