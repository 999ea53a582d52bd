/*
 * Authentication progress states, each carrying an integer code from 0 to 5.
 */
package session

/**认证状态*/
enum class AuthState(val code: Int) {

    Default(0x0),

    // 认证中
    AUTHING(0x1),

    //认证成功，等待拨号
    Ready(0x2),

    Checking(0x3),

    Connecting(0x4),

    Connected(0x5)

}
