package io.github.u2894638479.kotlinmcui.math.animate

/**
 * What an animation needs to blend two values: from + (to - from) * t. With Measure, 10px to 20px
 * at t = 0.25 gives 10px + 10px * 0.25 = 12.5px.
 */
interface Interpolatable<T> {
    operator fun plus(other: T): T
    operator fun minus(other: T): T
    operator fun times(other: Double): T
    operator fun div(other: Double): T
}
