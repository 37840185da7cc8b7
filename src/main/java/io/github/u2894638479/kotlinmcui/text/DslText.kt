package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.backend.DslFont
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.sumOf
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * A block of text: rawChars holds one list per line. font measures the chars for layout; render
 * asks the backend for the font named fontName again and draws with that. Subclasses may rewrap
 * the lines through processChars; sizes, placement and drawing all use its result.
 */
open class DslText(
    id: DslId,
    modifier: Modifier,
    private val fontName: String?,
    private val font: DslFont<*>,
    ctx: DslContext,
    private val rawChars: List<List<DslRenderableChar>>,
    private val defaultLineHeight: Measure,
    private val horizontalAligner: Aligner,
    private val verticalAligner: Aligner,
) : DslComponent by DslComponentImpl(id, modifier, ctx) {
    /**
     * The lines to lay out and draw; by default the raw lines unchanged.
     */
    open fun processChars(chars: List<List<DslRenderableChar>>): List<List<DslRenderableChar>> = chars

    /**
     * Its tallest char, or defaultLineHeight when the line is empty, so a blank line still takes
     * room: sizes 9 and 18 give 18, and no chars with the default 9 give 9.
     */
    private fun lineHeight(line: List<DslRenderableChar>): Measure =
        line.maxOfOrNull { it.size } ?: defaultLineHeight

    /**
     * The processed lines with their vertical spans placed by verticalAligner inside the
     * component's rect. With a MID aligner, a rect from 0 to 30 and two lines 9 tall, they take
     * 6..15 and 15..24.
     */
    fun lines(): List<DslTextLine> {
        val rect = instance.rect
        val lines = processChars(rawChars).map { DslTextLine(it, lineHeight(it), rect, horizontalAligner) }
        verticalAligner.align(rect.top, rect.bottom, lines)
        return lines
    }

    /**
     * The widest line: advances 4, 4 on one line and 6 on the next give 8.
     */
    override val contentMinWidth: Measure
        get() = processChars(rawChars).maxOfOrNull { line -> line.sumOf { font.charAdvance(it) } } ?: 0.px

    // Layout sets the width first, so a subclass wrapping against instance.rect gets the height
    // of its wrapped lines here.
    override val contentMinHeight: Measure
        get() = processChars(rawChars).sumOf { lineHeight(it) }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
        val font = backend.getFont(fontName)
        lines().forEach { line -> line.renderChars(renderParam, font, line.alignedChars(font)) }
        backend.flush(renderParam)
    }

    /**
     * The raw text with its line breaks, so wrapping never splits what is read out: lines "ab" and
     * "c" give "ab\nc".
     */
    override val narration: String
        get() = rawChars.joinToString("\n") { line ->
            buildString { line.forEach { appendCodePoint(it.codePoint) } }
        }
}
