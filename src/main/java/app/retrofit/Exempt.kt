/*
 * Runtime-visible marker annotation for functions; it carries no values.
 */
package app.retrofit

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exempt()
