/*
 * Lazily created shared TimeZone instances for the device default and UTC.
 */
package app.util

import java.util.TimeZone

val defaultZone by lazy { TimeZone.getDefault() }
val utcZone by lazy { TimeZone.getTimeZone("UTC") }
private val gmtZone by lazy { TimeZone.getTimeZone("GMT") }
