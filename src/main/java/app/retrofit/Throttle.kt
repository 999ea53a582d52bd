/*
 * Runtime-visible function annotation with an amount and a time unit, seconds by default.
 */
package app.retrofit

import java.util.concurrent.TimeUnit

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Throttle(val value: Int, val unit: TimeUnit = TimeUnit.SECONDS)
