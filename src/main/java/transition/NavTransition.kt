/*
 * Four navigation animation roles, each flagged as push or pop and enter or exit.
 */
package transition

import kotlin.jvm.JvmField

/**导航动画参数*/
enum class NavTransition(@JvmField val isPush: Boolean,
                         @JvmField val isEnter: Boolean) {
    PUSH_ENTER(true, true),
    PUSH_EXIT(true, false),
    POP_ENTER(false, true),
    POP_EXIT(false, false)
}
