/*
 * Supplies a type reference that keeps HashMap's String key and value types, which a plain class
 * token loses.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef

internal object StringMapTypeRefProvider : () -> TypeReference<HashMap<String, String>> {

    override fun invoke(): TypeReference<HashMap<String, String>> {
        return jacksonTypeRef()
    }
}
