/*
 * Formats epoch milliseconds with SimpleDateFormat patterns and picks an ISO 8601 pattern by API
 * level.
 */
package app.util

import android.os.Build
import app.format.formatOrNull
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * From API 24 the XXX token prints the real zone offset; before that a literal Z is written.
 */
@Suppress("SpellCheckingInspection")
val iso8601Pattern = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
  "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
else
  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

fun formatNow(fmt: String): String? =
    System.currentTimeMillis().formatMillis(fmt)

@JvmOverloads
fun Long.formatMillis(format: String, locale: Locale = locale()): String? =
    SimpleDateFormat(format, locale).formatOrNull(Date(this))
