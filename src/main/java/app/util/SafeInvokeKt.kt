/*
 * Wrappers that call a function, print any Throwable's stack trace, pass it to an optional handler
 * and report failure as false or null instead of rethrowing. The run variants return whether the
 * call finished; the call variants return its result, so null can mean failure or a real null
 * result. The distinct JvmName values keep the Java signatures apart.
 */
package app.util

@JvmName("invoke0Safely0")
inline fun (() -> Unit).runSafely(
  noinline error: ((Throwable) -> Unit)? = null
): Boolean =
    try {
      this()
      true
    } catch (ex: Throwable) {
      ex.printStackTrace()
      if (error != null)
        // A handler that throws lets that exception escape.
        error(ex)
      false
    }

@JvmName("invoke1Safely0")
inline fun <T> ((T) -> Unit).runSafely1(
  arg: T,
  noinline error: ((Throwable) -> Unit)? = null
): Boolean =
    try {
      this(arg)
      true
    } catch (ex: Throwable) {
      ex.printStackTrace()
      if (error != null)
        error(ex)
      false
    }

@JvmName("invoke1Safely1")
inline fun <T, R> ((T) -> R).callSafely1(
  arg: T,
  noinline error: ((Throwable) -> Unit)? = null
): R? =
    try {
      this(arg)
    } catch (ex: Throwable) {
      ex.printStackTrace()
      error?.invoke(ex)
      null
    }

@JvmName("invoke2Safely0")
inline fun <T, T1> ((T, T1) -> Unit).runSafely2(
  receiver: T, arg: T1,
  noinline error: ((Throwable) -> Unit)? = null
): Boolean =
    try {
      this(receiver, arg)
      true
    } catch (ex: Throwable) {
      ex.printStackTrace()
      error?.invoke(ex)
      false
    }

@JvmName("invoke2Safely1")
inline fun <T, T1, R> ((T, T1) -> R).callSafely2(
  receiver: T, arg: T1,
  noinline error: ((Throwable) -> Unit)? = null
): R? =
    try {
      this(receiver, arg)
    } catch (ex: Throwable) {
      ex.printStackTrace()
      error?.invoke(ex)
      null
    }
