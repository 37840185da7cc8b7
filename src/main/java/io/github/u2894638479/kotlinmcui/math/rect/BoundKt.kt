/*
 * Builds one-dimensional bounds by placing a size at a point, inside another bound or beside it,
 * and derives range, size and center from low and high.
 */
@file:JvmName("BoundKt")

package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.align.Align

fun Bound(low: Measure, high: Measure): Bound = BoundImpl(low,high)

/**
 * LOW ends the span at pos, HIGH starts it there and MID centers it, so pos 10 with size 4 gives
 * 6..10, 10..14 or 8..12.
 */
fun Bound(align: Align, pos: Measure, size: Measure): Bound {
    return when(align){
        Align.LOW -> Bound(pos - size, pos)
        Align.MID -> Bound(pos - size / 2, pos + size / 2)
        Align.HIGH -> Bound(pos, pos + size)
    }
}

fun Bound.alignIn(align: Align, size: Measure): Bound {
    return when(align){
        Align.LOW -> Bound(low, low + size)
        Align.MID -> Bound(center - size / 2, center + size / 2)
        Align.HIGH -> Bound(high - size, high)
    }
}

/**
 * Places the span just outside this one, touching low or high; MID centers it exactly as alignIn
 * does.
 */
fun Bound.alignOut(align: Align, size: Measure): Bound {
    return when(align){
        Align.LOW -> Bound(low - size, low)
        Align.MID -> Bound(center - size / 2, center + size / 2)
        Align.HIGH -> Bound(high, high + size)
    }
}

inline val Bound.range get() = low .. high

inline fun Bound.isEmpty(): Boolean = high <= low

inline val Bound.size get() = high - low

inline val Bound.center get() = (low + high) / 2

inline fun Bound.ifEmpty(action: () -> Bound): Bound = if(isEmpty()) action() else this

fun Bound.contains(value: Measure): Boolean = range.contains(value)

/**
 * Negative amounts shrink the span, and the result rereads this bound's current ends on every
 * access.
 */
fun Bound.expand(low: Measure = 0.px,  high: Measure = 0.px): Bound {
    val bound = this
    return object : Bound{
        override val low: Measure get() = bound.low - low
        override val high: Measure get() = bound.high + high
    }
}
