/*
 * Holds one page of a paged JSON response, mapped by Jackson from pageNum, pageSize, total,
 * totalPage and list; every property defaults to zero or an empty list.
 */
package com.xc.nsla.net

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

@Keep
class PageResult<T> {

    /**
     * 页码
     */
    @JsonProperty("pageNum")
    var page = 0

    /**
     * 每页数量
     */
    @JsonProperty("pageSize")
    var size = 0

    /**
     * 记录总数
     */
    @JsonProperty("total")
    var amount = 0L

    /**
     * 页码总数
     */
    @JsonProperty("totalPage")
    var pages = 0

    /**
     * 分页数据
     */
    @JsonProperty("list")
    var objects: List<T> = listOf()
}
