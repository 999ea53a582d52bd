/*
 * Relays UDP traffic between a file descriptor and a DatagramChannel on two threads: writerThread
 * waits on the shared selector, reads datagrams from the channel and writes them to the
 * descriptor, while readerThread reads bytes from the descriptor and sends them on the channel.
 * startSession interrupts running threads, closes the previous channel, then builds and starts new
 * threads bound to the new channel. The public methods are synchronized on the instance, so start,
 * stop and close do not interleave. Errors that canRestart rejects end quietly, and the others may
 * call VpnSession.stop depending on AppSettings.autoRetry.
 */
package app.session

import android.os.ParcelFileDescriptor
import app.fileio.closeSafely
import app.util.isCurrentInterrupted
import selector.processSelectedKeys
import session.AppLogger
import session.AppSettings
import session.VpnSession
import java.io.Closeable
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import kotlin.concurrent.thread

private const val logTag = "Session-通道"

/**
 * UDP 会话，负责在文件描述符与 DatagramChannel 之间中转数据。
 */
internal class DatagramSession(
    private val selector: Selector,
    private val handle: ParcelFileDescriptor
) : Closeable {

    private val inputStream by lazy { FileInputStream(handle.fileDescriptor) }
    private val outputStream by lazy { FileOutputStream(handle.fileDescriptor) }
    private val readBuffer by lazy { ByteBuffer.allocate(20000) }
    private val writeBuffer by lazy { ByteBuffer.allocate(32767) }
    /**
     * Kept only so the next startSession or close can close it; the threads use their own channel
     * parameter, not this field.
     */
    private var channel: DatagramChannel? = null
    private var readerThread: Thread? = null
    private var writerThread: Thread? = null

    /**
     * 启动尚未运行的读写线程。
     */
    @Synchronized
    fun startThreads() {
        // Only threads that are not alive are started; both stay null until the first startSession
        // and become null again after close.
        writerThread?.takeIf { it.isAlive.not() }?.start()
        readerThread?.takeIf { it.isAlive.not() }?.start()
    }

    /**
     * 绑定 UDP channel 并启动线程。
     */
    @Synchronized
    fun startSession(channel: DatagramChannel) {
        stopThreads()
        // The replaced channel is closed, so its key leaves the shared selector.
        this.channel?.closeSafely()
        this.channel = channel
        writerThread = thread(start = false) {
            // Registration happens inside the thread, before its first select.
            channel.register(selector, SelectionKey.OP_READ)
            while (isCurrentInterrupted().not()) {
                // The 200 ms timeout limits how long the loop goes before it checks the interrupt
                // flag again.
                val selected = selector.select(200)
                if (selected == 0) continue
                selector.processSelectedKeys { key ->
                    if (key.isValid.not() || key.isReadable.not()) return@processSelectedKeys
                    try {
                        val count = channel.read(readBuffer)
                        if (count > 0) {
                            // The bytes are copied straight from the backing array at offset 0,
                            // and clear resets the position so the next read starts at 0 again.
                            outputStream.write(readBuffer.array(), 0, count)
                            readBuffer.clear()
                        }
                    } catch (error: IOException) {
                        // "Operation not permitted" always stops the session; other IO errors stop
                        // it only when autoRetry is off, and close and interrupt errors never do.
                        if (error.message == "Operation not permitted" || !AppSettings.autoRetry && error.canRestart()) {
                            AppLogger.logError(logTag, "", error)
                            VpnSession.stop()
                        }
                    } catch (error: Throwable) {
                        AppLogger.logError(logTag, "", error)
                        // Close and interrupt exceptions never stop the session.
                        if (error.canRestart()) {
                            if (!AppSettings.autoRetry) VpnSession.stop()
                        }
                    }
                }
            }
        }
        readerThread = thread(start = false) {
            while (isCurrentInterrupted().not()) {
                try {
                    val count = inputStream.read(writeBuffer.array())
                    if (count > 0) {
                        // The array is filled behind the buffer's back, so limit and rewind set
                        // position 0 and limit count; for a 60-byte read, exactly 60 bytes go out
                        // as one datagram, and clear restores the limit to the capacity of 32767.
                        writeBuffer.limit(count)
                        writeBuffer.rewind()
                        channel.write(writeBuffer)
                        writeBuffer.clear()
                    }
                } catch (error: IOException) {
                    // A closed or interrupted channel ends the reader loop without stopping the
                    // session, as below.
                    if (!error.canRestart()) break
                    // The loop does not break after VpnSession.stop, so it keeps reading until the
                    // thread is interrupted.
                    if (error.message != "Operation not permitted" && AppSettings.autoRetry) continue
                    AppLogger.logError(logTag, "", error)
                    VpnSession.stop()
                } catch (error: Throwable) {
                    AppLogger.logError(logTag, "", error)
                    if (error.canRestart()) {
                        if (!AppSettings.autoRetry) VpnSession.stop()
                    }
                    // Unlike IOException, any other error always ends the reader loop.
                    break
                }
            }
        }
        startThreads()
    }

    /**
     * 中断仍在运行的读写线程。
     */
    @Synchronized
    fun stopThreads() {
        writerThread
            ?.takeIf { it.isAlive }
            ?.interrupt()
        readerThread
            ?.takeIf { it.isAlive }
            ?.interrupt()
    }

    @Synchronized
    override fun close() {
        stopThreads()
        // Dropping the thread references makes a later startThreads do nothing.
        readerThread = null
        writerThread = null
        // Using the lazy streams here creates them if they were never used, only to close them.
        inputStream.closeSafely()
        outputStream.closeSafely()
        handle.closeSafely()
        channel?.closeSafely()
        channel = null
    }

    private companion object {
        /**
         * 通道被中断或关闭引起的异常不视为可重启。
         */
        private fun Throwable.canRestart(): Boolean =
            this !is ClosedByInterruptException &&
                this !is ClosedChannelException &&
                this !is InterruptedIOException
    }
}
