package app.util

import java.util.Locale

/**
 * The default locale of this JVM at the time of the call.
 */
fun locale(): Locale = Locale.getDefault()
