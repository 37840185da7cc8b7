package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * The horizontal span of one char in its line. minSize is the char's advance and the weight is 0,
 * so the aligner never stretches it: advances 4 and 6 under a LOW aligner from 10 give 10..14 and
 * 14..20.
 */
class AlignableChar(
    val char: DslRenderableChar,
    minSize: Measure,
) : AlignedSpan(minSize)
