/*
 * A runtime-retained annotation that tags parameters, functions or fields with an EncodingFormat.
 */
package bitmap

import app.util.EncodingFormat

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Formatted(val format: EncodingFormat)
