/*
 * Mutable per-field state shared by EditableText's handlers: blink start time, the last rendered
 * line layout and a drag flag.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.text.AlignableChar
import io.github.u2894638479.kotlinmcui.text.DslTextLine

internal class EditBoxInfo(
    ctx: DslContext
) {
    var blinkBeginNano = ctx.dataStore.frameBeginNano
    var alignedLines: List<Pair<DslTextLine, List<AlignableChar>>> = emptyList()
    var mouseDown: Unit? = null
}
