/*
 * Gives access to the current thread, checks its interrupt flag, and prints stack traces to any
 * stream.
 */
package app.util

import app.fileio.withPrintStream
import java.io.OutputStream

val currentThread: Thread
  get() = Thread.currentThread()

fun isCurrentInterrupted(): Boolean =
    currentThread.isInterrupted

/**
 * A null throwable writes nothing.
 */
fun printStackTraceTo(stream: OutputStream, throwable: Throwable?) {
  if (throwable != null) {
    stream.withPrintStream {
      throwable.printStackTrace(this)
    }
  }
}
