/*
 * Converts a string with from, then accepts it unless a non-null validator rejects it.
 */
package app.validation

interface Validator<T : Any?> {
    val from: (String) -> T
    val validator: (((T) -> Boolean))?
    fun validate(value: T): Boolean = validator.let { it == null || it.invoke(value) }
    fun validateString(value: String): Boolean = validate(from(value))
}
