package app.coroutines

/**
 * Declared in T, so a continuation for a supertype may stand in for one of a subtype.
 */
public interface Continuation<in T> {
    /** The context of the coroutine that corresponds to this continuation. */
    public val context: CoroutineContext

    /**
     * Resumes the corresponding coroutine with [result].
     */
    public fun resumeWith(result: Result<T>)
}
