package com.xc.nsla.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The signed-in account as the API returns it and the app stores it.
 */
@Keep
data class User(

    /**
     * 用户编号，请求中作为 userCode 发送
     */
    @JsonProperty("userCode")
    val code: String = "",

    /**
     * 登录凭证，为空表示未开通
     */
    @JsonProperty("token")
    val token: String? = null,

    /**
     * 有效期（毫秒），没有套餐时为空
     */
    @JsonProperty("expiration")
    val expiration: Long? = null,

    /**
     * 1 表示已使用试用
     */
    @JsonProperty("trialed")
    val trialed: Int = 0,

    /**
     * ADSL 账号
     */
    @JsonProperty("adsl")
    val adsl: String? = null
)
