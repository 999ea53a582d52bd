/*
 * Formats a date with this formatter, giving null instead of throwing.
 */
package app.format

import java.text.SimpleDateFormat
import java.util.Date

fun SimpleDateFormat.formatOrNull(date: Date): String? {
    return runCatching { format(date) }.getOrNull()
}
