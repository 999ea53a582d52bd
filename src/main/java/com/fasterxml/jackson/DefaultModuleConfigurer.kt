/*
 * Leaves the Kotlin module builder as it is, adding no settings.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.module.kotlin.KotlinModule

internal object DefaultModuleConfigurer : (KotlinModule.Builder) -> Unit {

    override fun invoke(builder: KotlinModule.Builder) = Unit
}
