/*
 * Passes each selected key to the block, then removes it from the selected set so a later select
 * can add it again.
 */
package selector

import app.util.runSafely1 as runSafely

import java.nio.channels.SelectionKey
import java.nio.channels.Selector

fun Selector.processSelectedKeys(block: (key: SelectionKey) -> Unit) {
    val iterator = selectedKeys().iterator()
    while (iterator.hasNext()) {
        block.runSafely(iterator.next())
        iterator.remove()
    }
}
