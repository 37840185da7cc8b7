package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.MutBound

/**
 * A span an aligner places at exactly minSize: the weight is 0, so it is never stretched.
 */
abstract class AlignedSpan(override val minSize: Measure) : MutBound, Alignable {
    // 0..0 until the aligner places it
    override var low: Measure = 0.px
    override var high: Measure = 0.px

    override val weight: Double get() = 0.0

    override fun place(low: Measure, high: Measure) {
        this.low = low
        this.high = high
    }
}
