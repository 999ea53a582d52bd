package com.xc.nsla.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One entry of the servers call's serverIps: the nodes' addresses and ports, every address being
 * served on every port.
 */
@Keep
data class Servers(

    /**
     * 节点地址，以 "," 分隔
     */
    @JsonProperty("addresses")
    val addresses: String = "",

    /**
     * 端口，以 ":" 分隔
     */
    @JsonProperty("ports")
    val ports: String = "",

    /**
     * 线路核验地址
     */
    @JsonProperty("routes")
    val routes: String = ""
)
