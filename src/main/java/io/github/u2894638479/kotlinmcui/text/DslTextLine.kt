package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.backend.DslFont
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.rect.Rect

/**
 * One line of a DslText. As a bound it is the line's vertical span, placed by the text's vertical
 * aligner with minSize = the line height and weight 0; the chars are spread horizontally inside
 * rect's left..right only when alignedChars is called.
 */
class DslTextLine(
    val chars: List<DslRenderableChar>,
    minSize: Measure,
    private val rect: Rect,
    private val horizontalAligner: Aligner,
) : AlignedSpan(minSize) {

    /**
     * One AlignableChar per char, each font.charAdvance wide, placed by the horizontal aligner
     * against rect's left and right as they are now. With a MID aligner, left 0, right 20 and two
     * chars of advance 4, they take 6..10 and 10..14.
     */
    fun alignedChars(font: DslFont<*>): List<AlignableChar> {
        val aligned = chars.map { AlignableChar(it, font.charAdvance(it)) }
        horizontalAligner.align(rect.left, rect.right, aligned)
        return aligned
    }
    /**
     * Draws each char at its aligned left edge, all of them from this line's top.
     */
    fun <RP> renderChars(renderParam: RP, font: DslFont<RP>, chars: List<AlignableChar>) {
        chars.forEach { font.renderChar(renderParam, it.char, it.low, low) }
    }
}
