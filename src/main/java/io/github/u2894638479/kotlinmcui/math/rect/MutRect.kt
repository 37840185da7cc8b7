package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

/**
 * A rect whose edges layout writes in place, so views taken from it see the new edges.
 */
interface MutRect : Rect {
    override var left: Measure
    override var top: Measure
    override var right: Measure
    override var bottom: Measure
}

/**
 * Every edge defaults to 0, so MutRect() starts as the empty rect at the origin.
 */
fun MutRect(left: Measure = 0.px, top: Measure = 0.px, right: Measure = 0.px, bottom: Measure = 0.px): MutRect =
    RectImpl(left, top, right, bottom)

/**
 * Copies the edges as they are now, not a live view: if other later moves, this rect stays put.
 */
fun MutRect.copyFrom(other: Rect) {
    left = other.left
    top = other.top
    right = other.right
    bottom = other.bottom
}
