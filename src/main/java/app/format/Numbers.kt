/*
 * Formats numbers with the format ThreadLocalFormat holds for this thread.
 */
package app.format

/**
 * 数字格式化：用本线程的默认数字格式（[ThreadLocalFormat] 的伴生对象），不分组
 */
object Numbers {
    fun format(value: Number): String = ThreadLocalFormat.get()!!.format(value)
}
