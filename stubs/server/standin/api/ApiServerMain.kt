// Start command of the stand-in for the app's backend API (test and start-up use only, not part of
// the app): `ApiServerMainKt <port> [nodeAddresses] [nodePorts] [routes]` serves on 127.0.0.1 until
// the process ends.
package standin.api

fun main(args: Array<String>) {
    val server = ApiServer(
        args.getOrNull(0)?.toInt() ?: 18080,
        args.getOrNull(1) ?: "127.0.0.1",
        args.getOrNull(2) ?: "7001",
        args.getOrNull(3) ?: "127.0.0.1:7000"
    ).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
}
