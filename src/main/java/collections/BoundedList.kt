package collections

/**
 * A thread-safe list that keeps at most [capacity] items; adding to a full list drops the oldest.
 */
class BoundedList<T> private constructor(private val capacity: Int) {
    private val items = ArrayDeque<T>(capacity)

    fun add(item: T) {
        synchronized(items) {
            if (items.size >= capacity) items.removeFirst()
            items.addLast(item)
        }
    }

    companion object {
        fun <T> create(capacity: Int): BoundedList<T> = BoundedList(capacity)
    }
}
