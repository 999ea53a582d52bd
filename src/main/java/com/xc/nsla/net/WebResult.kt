/*
 * Wraps a JSON response envelope of status code, message and typed content, built by Jackson
 * through the annotated constructor; the message is also read from an "error" key.
 */
package com.xc.nsla.net

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class WebResult<T> @JsonCreator constructor(

    /**
     * 状态
     */
    @JsonProperty("status")
    val code: Int = -361435531,

    /**
     * 信息
     */
    @JsonAlias("error")
    @JsonProperty("message")
    val message: String? = null,

    /**
     * 内容
     */
    @JsonProperty("content")
    val content: T? = null
)
