package app.compat

import app.random.RandomSource

/**
 * What differs between platform levels. This base suits the oldest level: suppressed exceptions
 * are dropped and no random source is offered.
 */
open class PlatformSupport {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {}

    open fun createRandomSource(): RandomSource? = null
}
