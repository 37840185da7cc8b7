package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.MutBound

/**
 * The horizontal span of one char in its line. minSize is the char's advance and the weight is 0,
 * so the aligner never stretches it: advances 4 and 6 under a LOW aligner from 10 give 10..14 and
 * 14..20.
 */
class AlignableChar(
    val char: DslRenderableChar,
    override val minSize: Measure,
) : MutBound, Alignable {
    // 0..0 until the aligner places it
    override var low: Measure = 0.px
    override var high: Measure = 0.px

    override val weight: Double get() = 0.0

    override fun place(low: Measure, high: Measure) {
        this.low = low
        this.high = high
    }
}
