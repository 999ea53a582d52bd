/*
 * Holds a value and calls onChange after each assignment, skipping equal values when checkEquality
 * is true.
 */
package app.util

class ObservableValue<T>(
  @Suppress("UNCHECKED_CAST") value: T = null as T,
  private val checkEquality: Boolean = true,
  private val onChange: ((T) -> Unit)? = null
) {

  var value = value
    set(newValue) {
      if (checkEquality && field == newValue) return
      field = newValue
      onChange?.invoke(newValue)
    }

  override fun toString(): String = value?.toString().orEmpty()
}
