package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * Edges in px with y growing downwards, so a non-empty rect has left < right and top < bottom.
 * The helpers live in RectKt.kt, because a top-level fun here would share its JVM class name.
 */
interface Rect {
    val left: Measure
    val top: Measure
    val right: Measure
    val bottom: Measure
}
