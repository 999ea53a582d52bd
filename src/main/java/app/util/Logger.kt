/*
 * Formats log messages and sends them to every registered Adapter, either unchanged or boxed with
 * Unicode borders, the thread name and caller stack frames. log is the one synchronized entry
 * point; the level helpers only fix the priority. Messages below minLevel, or logged while no
 * adapter is registered, are dropped. In boxed mode a top line, optional frame block, separator,
 * message lines and bottom line are sent in that order, with long lines cut into 166-character
 * chunks. The ROOT companion is itself a Logger, so a shared instance exists beside any subclass
 * instances.
 */
package app.util

import android.util.Log
import app.format.appendRepeated
import kotlinx.reflect.simpleNameOf
import util.extensions.asString
import util.extensions.isNotNullOrEmpty
import util.extensions.isUnknownHost
import util.extensions.repeatString
import util.extensions.stackTraceToString
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

@Suppress("unused")
open class Logger {
  /**
   * Receives each finished line; in boxed mode one log call produces many adapter calls.
   */
  fun interface Adapter {
    fun log(priority: Int, tag: String, message: String)
  }

  // The companion doubles as the shared logger instance.
  companion object ROOT : Logger() {
    /**
     * Runs are 168 wide, so each framing line with its two corner glyphs is 170 characters.
     */
    private val TOP_BORDER = '\u2500'.repeatString(168)
    private val MIDDLE_BORDER = '\u2504'.repeatString(168)

    private val TOP_LINE = "\u250C" + TOP_BORDER + "\u2510"
    private val MIDDLE_LINE = "\u251C" + MIDDLE_BORDER + "\u2524"
    private val BOTTOM_LINE = "\u2514" + TOP_BORDER + "\u2518"
  }

  /**
   * Makes init take effect only once per instance.
   */
  private val initialized = AtomicBoolean(false)

  private val adapters = ArrayList<Adapter>()

  /**
   * Frames printed when a call passes null for methods; the level helpers pass 0 by default, so
   * this applies only to an explicit null.
   */
  private var methodCount = 2

  /**
   * Frames skipped beyond the fixed 6 when a call passes null for offset.
   */
  private var callerOffset = 0

  private var threadInfoEnabled = true

  private var tagPrefix = ""

  private var minLevel = Log.VERBOSE

  private var rawOutput = true

  /**
   * Adapters run in registration order; one that throws stops the rest and the exception reaches
   * the caller.
   */
  private fun dispatch(priority: Int, tag: String, message: String) {
    adapters.forEach { it.log(priority, tag, message) }
  }

  /**
   * Skips the first 6 plus offset frames, then prints the requested frames from outermost to
   * nearest, each indented 3 more spaces; with count 2 and offset 0 it prints frame 7 unindented,
   * then frame 6. Returns the count after clamping, and log draws a separator only when it is
   * positive.
   */
  private fun printCallerStack(
    level: Int, tag: String, initialOffset: Int?,
    count: Int?
  ): Int {
    val thread = currentThread
    if (threadInfoEnabled) {
      dispatch(level, tag, "\u2502 Thread: " + thread.name)
      dispatch(level, tag, MIDDLE_LINE)
    }
    var methodCount = count ?: this.methodCount
    if (methodCount <= 0)
      return methodCount

    val stackTrace = thread.stackTrace
    val methodOffset = 6 + (initialOffset ?: callerOffset)
    // Clamps so the deepest frame stays in range: a 7-frame stack with offset 6 cuts count 2 to 1,
    // and a shorter stack makes it zero or negative.
    if (methodCount + methodOffset > stackTrace.size) {
      methodCount = stackTrace.size - methodOffset
    }
    var index = methodCount
    while (index > 0) {
      val frameIndex = methodOffset + index - 1
      if (frameIndex < stackTrace.size) {
        val e = stackTrace[frameIndex]
        dispatch(level, tag, StringBuilder()
            .apply {
              append('│')
              append(' ')
              appendRepeated(' ', (methodCount - index) * 3)
              append(simpleNameOf(e.className))
                  .append(".").append(e.methodName).append(" ")
                  .append(" (").append(e.fileName)
                  .append(":").append(e.lineNumber).append(")")
            }
            .toString()
        )
      }
      --index
    }

    return methodCount
  }

  /**
   * Prefixes each 166-character slice with the left border; an empty line produces no output.
   */
  private fun printChunks(priority: Int, tag: String, message: String) {
    var i = 0
    while (i < message.length) {
      dispatch(priority, tag, StringBuilder(170)
          .append('│')
          .append(' ')
          .append(message, i, min(message.length, i + 166))
          .toString()
      )
      i += 166
    }
  }

  /**
   * Raw mode dispatches the whole message, newlines included, at once; boxed mode splits lines
   * first so each gets the border.
   */
  private fun emit(priority: Int, tag: String, message: String) {
    if (rawOutput) {
      dispatch(priority, tag, message)
    } else {
      message.lines().forEach { chunk -> printChunks(priority, tag, chunk) }
    }
  }

  /**
   * Only the first call on an instance applies; it sets the tag prefix and resets thread info,
   * frame count and offset.
   */
  fun init(name: String) {
    if (initialized.getAndSet(true)) return
    tagPrefix = name
    threadInfoEnabled = true
    methodCount = 2
    callerOffset = 0
  }

  fun addAdapter(adapter: Adapter) =
      adapters.add(adapter)

  /**
   * Holding the instance lock keeps lines from concurrent calls on the same logger from
   * interleaving.
   */
  @Synchronized
  fun log(
    level: Int,
    tag: String,
    format: String,
    args: Array<out Any?>,
    error: Throwable?,
    offset: Int?,
    methods: Int?
  ) {
    if (level < minLevel || adapters.isEmpty()) {
      return
    }

    // Empty tag uses the prefix alone; prefix App and tag Net give App-Net.
    val outTag = if (tag.isEmpty()) tagPrefix else "$tagPrefix-$tag"
    if (!rawOutput) {
      dispatch(level, outTag, TOP_LINE)
      if (printCallerStack(
              level, outTag, offset,
              methods
          ) > 0)
        dispatch(level, outTag, MIDDLE_LINE)
    }

    // Without args the text is not formatted, so a literal % in a plain message is not parsed.
    val message = if (args.isNotEmpty()) {
      format.format(*args)
    } else {
      format
    }
    emit(level, outTag, message)

    // When isUnknownHost holds, the stack trace is left out; the message is still emitted.
    if (error != null && !error.isUnknownHost()) {
      val text =
          error.stackTraceToString().asString()
      if (text.isNotNullOrEmpty()) {
        emit(level, outTag, text)
      }
    }

    if (!rawOutput)
      dispatch(level, outTag, BOTTOM_LINE)
  }

  /**
   * Defaults of 0 print no frames and add no offset; pass null to use methodCount and
   * callerOffset.
   */
  @JvmOverloads
  fun debug(
    tag: String, format: String,
    vararg args: Any?, error: Throwable? = null,
    offset: Int? = 0, methods: Int? = 0
  ) =
      log(
          Log.DEBUG, tag, format, args, error,
          offset, methods
      )

  @JvmOverloads
  fun error(
    tag: String, format: String,
    vararg args: Any?, error: Throwable? = null,
    offset: Int? = 0, methods: Int? = 0
  ) = log(
      Log.ERROR, tag, format, args, error,
      offset, methods
  )

  @JvmOverloads
  fun info(
    tag: String, format: String,
    vararg args: Any?, error: Throwable? = null,
    offset: Int? = 0, methods: Int? = 0
  ) = log(
      Log.INFO, tag, format, args, error,
      offset, methods
  )

  @JvmOverloads
  fun verbose(
    tag: String, format: String,
    vararg args: Any?, error: Throwable? = null,
    offset: Int? = 0, methods: Int? = 0
  ) = log(
      Log.VERBOSE, tag, format, args, error,
      offset, methods
  )

  @JvmOverloads
  fun warn(
    tag: String, format: String,
    vararg args: Any?, error: Throwable? = null,
    offset: Int? = 0, methods: Int? = 0
  ) = log(
      Log.WARN, tag, format, args, error,
      offset, methods
  )
}
