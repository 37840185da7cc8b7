package io.github.u2894638479.kotlinmcui.math.align

import io.github.u2894638479.kotlinmcui.component.DslComponentAlign
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * Places an overlay component along one axis, since an overlay has no parent to align it.
 */
interface OverlayAlign {
    fun layoutAxis(component: DslComponentAlign, modifier: Modifier, axis: Axis)

    /**
     * Pins the component to rect, less the modifier's padding on that axis. The rect is read at
     * layout time, so it follows a rect that moves: rect 10..50 with paddingLeft 2 and
     * paddingRight 3 gives 12..47.
     */
    class FixRect(val rect: Rect) : OverlayAlign {
        override fun layoutAxis(component: DslComponentAlign, modifier: Modifier, axis: Axis) {
            val target = component.rect
            when (axis) {
                Axis.Horizontal -> {
                    target.left = rect.left + modifier.paddingLeft
                    target.right = rect.right - modifier.paddingRight
                }
                Axis.Vertical -> {
                    target.top = rect.top + modifier.paddingTop
                    target.bottom = rect.bottom - modifier.paddingBottom
                }
            }
        }
    }
}
