/*
 * Describes a one-dimensional span as a low and a high Measure.
 */
package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

interface Bound {
    val low: Measure
    val high: Measure

    companion object {
        /**
         * Spans 0 px to 0 px, so isEmpty() is true for it.
         */
        val empty: Bound = object : Bound {
            override val low: Measure get() = 0.px
            override val high: Measure get() = 0.px
        }
    }
}
