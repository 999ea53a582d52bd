package com.xc.nsla.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One plan the user bought, as listed by the bills pages.
 */
@Keep
data class Bill(

    /**
     * 套餐名称
     */
    @JsonProperty("name")
    val name: String? = null,

    /**
     * 开始时间（毫秒）
     */
    @JsonProperty("startTime")
    val from: Long = 0L,

    /**
     * 结束时间（毫秒）
     */
    @JsonProperty("endTime")
    val to: Long = 0L,

    /**
     * ADSL 账号
     */
    @JsonProperty("adsl")
    val adsl: String? = null
)
