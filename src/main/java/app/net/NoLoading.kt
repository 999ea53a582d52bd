/*
 * Runtime-retained marker for functions, so it can be read through reflection.
 */
package app.net

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoLoading
