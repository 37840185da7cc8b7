package io.github.u2894638479.kotlinmcui.math

/**
 * A point in px, with y growing downwards as on screen: Position(0.px, 10.px) is 10 below the
 * origin.
 */
data class Position(val x: Measure, val y: Measure)
