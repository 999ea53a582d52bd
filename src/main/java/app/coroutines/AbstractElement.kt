/*
 * Base for context elements that take their key at construction.
 */
package app.coroutines

import app.coroutines.CoroutineContext.CoroutineElement
import app.coroutines.CoroutineContext.KeyType

public abstract class AbstractElement(override val key: KeyType<*>) : CoroutineElement
