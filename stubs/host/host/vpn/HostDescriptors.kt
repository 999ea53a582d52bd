// Part of the TUN-interface and protect(int) stand-ins (test code): reads the descriptor behind a
// JDK socket channel, as the device's libcore gives it for a socket. The JDK keeps it in private
// fields; they are read through reflection, or through Unsafe when sun.nio.ch is not opened.
package host.vpn

import java.io.FileDescriptor
import java.lang.reflect.Field
import java.net.DatagramSocket

internal object HostDescriptors {

    /**
     * The descriptor of a JDK channel (its field fd).
     */
    fun of(channel: Any): FileDescriptor = read(channel, "fd") as FileDescriptor

    /**
     * The descriptor of a DatagramSocket, made by a channel or on its own; null when the JDK keeps
     * it where this does not look.
     */
    fun of(socket: DatagramSocket): FileDescriptor? = runCatching {
        val channel = socket.channel ?: read(read(socket, "delegate")!!, "dc")!!
        of(channel)
    }.getOrNull()

    /**
     * The descriptor's number, -1 once closed.
     */
    fun number(descriptor: FileDescriptor): Int = read(descriptor, "fd") as Int

    private fun read(owner: Any, name: String): Any? {
        val field = findField(owner.javaClass, name)
        runCatching {
            field.isAccessible = true
            return field.get(owner)
        }
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val offset = unsafeClass.getMethod("objectFieldOffset", Field::class.java).invoke(unsafe, field) as Long
        return if (field.type == Int::class.javaPrimitiveType) {
            unsafeClass.getMethod("getInt", Any::class.java, Long::class.javaPrimitiveType).invoke(unsafe, owner, offset)
        } else {
            unsafeClass.getMethod("getObject", Any::class.java, Long::class.javaPrimitiveType).invoke(unsafe, owner, offset)
        }
    }

    private fun findField(type: Class<*>, name: String): Field {
        var current: Class<*>? = type
        while (current != null) {
            runCatching { return current!!.getDeclaredField(name) }
            current = current.superclass
        }
        throw NoSuchFieldException(name)
    }
}
