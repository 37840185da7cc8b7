package io.github.u2894638479.kotlinmcui.math.align

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * One item an Aligner places along one axis.
 */
interface Alignable {
    /**
     * The smallest span the item accepts, padding included. Never NaN.
     */
    val minSize: Measure

    /**
     * Its share of the room left over: weights 1 and 2 split 30px of leftover as 10px and 20px.
     * 0 keeps the item at minSize.
     */
    val weight: Double

    /**
     * Hands the item its span, low..high.
     */
    fun place(low: Measure, high: Measure)
}
