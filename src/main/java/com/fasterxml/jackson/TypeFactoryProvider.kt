/*
 * Hands out Jackson's shared default TypeFactory rather than building one.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.databind.type.TypeFactory

internal object TypeFactoryProvider : () -> TypeFactory {

    override fun invoke(): TypeFactory {
        return TypeFactory.defaultInstance()
    }
}
