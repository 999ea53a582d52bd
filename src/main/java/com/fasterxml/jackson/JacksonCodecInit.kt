/*
 * Builds a TextCodec whose fromJson and toJson both hand off to Jackson.Default, so every codec it
 * creates shares that one object.
 */
package com.fasterxml.jackson

import app.util.TextCodec
import java.lang.reflect.Type

internal object JacksonCodecInit : () -> TextCodec {

    override fun invoke(): TextCodec {
        return object : TextCodec() {
            override fun <T> fromJson(content: String, typeId: Type): T {
                return Jackson.Default.fromJson(content, typeId)
            }

            override fun <T> toJson(item: T): String? {
                return Jackson.Default.toJson(item)
            }
        }
    }
}
