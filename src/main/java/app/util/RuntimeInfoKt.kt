/*
 * Caches processor count and maximum heap size on first access.
 */
package app.util

val processorCount: Int by lazy {
  // 返回处理器的数量
  Runtime.getRuntime().availableProcessors()
}

val maxMemory: Long by lazy {
  // 返回虚拟机试图使用的最大内存量
  Runtime.getRuntime().maxMemory()
}
