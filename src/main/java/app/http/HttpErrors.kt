package app.http

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The codes SessionCallback shows for a call that got no response.
 */
object HttpErrors {

    fun codeOf(e: Throwable): Int = when (e) {
        // 网络不通
        is UnknownHostException, is ConnectException -> 1077989620
        // 暂时无法连接
        is SocketTimeoutException -> 215882387
        else -> -361435531
    }
}
