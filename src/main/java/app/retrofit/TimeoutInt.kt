/*
 * Runtime-visible function annotation holding an Int timeout and its unit, seconds by default.
 */
package app.retrofit

import java.util.concurrent.TimeUnit

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TimeoutInt(
    val value: Int,
    val unit: TimeUnit = TimeUnit.SECONDS
)
