/*
 * Factories for navigation animations. Push exit and push enter both use SlideTransition and
 * differ only in the transit flag. Pop enter uses ScaleTransition with transit false. The fade
 * variant enables withSlide.
 */
package transition

import anim.FadeTransition
import anim.ScaleTransition
import anim.SlideTransition

fun createPushExit(): SlideTransition {
    return SlideTransition(
            transit = false
    )
}

fun createPopEnter(): ScaleTransition {
    return ScaleTransition(
            transit = false
    )
}

fun createFade(): FadeTransition {
    return FadeTransition(
            withSlide = true
    )
}

fun createPushEnter(): SlideTransition {
    return SlideTransition(
            transit = true
    )
}
