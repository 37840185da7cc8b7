package io.github.u2894638479.kotlinmcui.backend

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar

/**
 * A font of the host. A char's glyph is char.size high; the advance is how far the next char
 * starts to the right.
 */
interface DslFont<RP> {
    fun charAdvance(char: DslRenderableChar): Measure
    /**
     * Draws one char with its left edge at x and its line's top at top.
     */
    fun renderChar(renderParam: RP, char: DslRenderableChar, x: Measure, top: Measure)
}
