/*
 * Extension helpers that change a Calendar in place and return it for chaining, measure the signed
 * gap between two calendars, and format a calendar's time. The gap functions build on each other:
 * millisBetween gives the raw difference, secondsBetween rounds it up, and minutes, hours and days
 * divide further, so each keeps the rounding of seconds.
 */
package app.util

import app.format.formatOrNull
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * Changes the receiver itself rather than a copy, so every chained helper below edits the caller's
 * instance.
 */
fun Calendar.addField(field: Int, amount: Int): Calendar =
    apply {
      add(field, amount)
    }

fun Calendar.addDays(value: Int): Calendar =
    addField(Calendar.DAY_OF_YEAR, value)

fun Calendar.hoursBetween(other: Calendar): Float =
    minutesBetween(other) / 60f

fun Calendar.minutesBetween(other: Calendar): Float =
    secondsBetween(other) / 60f

/**
 * Rounds toward positive infinity: 1500 ms gives 2, but -1500 ms gives -1.
 */
fun Calendar.secondsBetween(other: Calendar): Long =
    ceil(millisBetween(other) / 1000.0).roundToLong()

fun Calendar.daysBetween(other: Calendar): Float =
    hoursBetween(other) / 24f

/**
 * Positive when the receiver is later than other.
 */
fun Calendar.millisBetween(other: Calendar): Long =
    timeInMillis - other.timeInMillis

/**
 * A rejected pattern gives null with a printed stack trace instead of an exception.
 */
fun Calendar.format(format: String, locale: Locale = locale()): String? =
    runCatching { SimpleDateFormat(format, locale).formatOrNull(time) }
        .getOrElse {
          it.printStackTrace()
          null
        }

fun Calendar.setTime(hourOfDay: Int, minute: Int, second: Int, millisecond: Int): Calendar =
    apply {
      set(Calendar.MILLISECOND, millisecond)
      set(Calendar.SECOND, second)
      set(Calendar.MINUTE, minute)
      set(Calendar.HOUR_OF_DAY, hourOfDay)
    }

fun Calendar.startOfDay(): Calendar =
    setTime(0, 0, 0, 0)

/**
 * Moves the receiver to 00:00 of the following day.
 */
fun Calendar.nextNight(): Calendar =
    midnight().addDays(1)

fun Calendar.midnight() = startOfDay()

@JvmName("getInstance")
fun Long.calendar(): Calendar =
    Calendar.getInstance().also { it.timeInMillis = this }

fun currentCalendar(): Calendar =
    Calendar.getInstance()
