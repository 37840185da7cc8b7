/*
 * Three builders run a DslTextBuilderContext block, turn it into lines of characters and register
 * a DslText built from them through collect. Each first derives an identity, falling back to the
 * block's class when no id is given, then fetches the font by name from the context's backend, so
 * these steps happen in the same order on every call. They differ only in how lines reach DslText.
 * TextFlatten merges every line into one. TextFoldable keeps the builder's lines as they are.
 * TextAutoFold subclasses DslText to rewrap each line against the width of its current rect.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslTextBuilderContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar
import io.github.u2894638479.kotlinmcui.text.DslText

context(ctx: DslContext)
fun TextFlatten(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(Align.MID),
    verticalAligner: Aligner = Aligner.close(Align.MID),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.()->Unit
) : DslChild{
    // With id null, the block's class becomes the key passed to newChildId.
    val capturedId = newChildId(id ?: build::class)
    val font = ctx.dataStore.backend.getFont(fontName)
    val builderCtx = DslTextBuilderContext(ctx).apply(build)
    // flatten joins all lines end to end and listOf wraps the result as a single line, so
    // [[a,b],[c]] becomes [[a,b,c]]. An empty builder still yields one empty line.
    val chars = listOf(builderCtx.toChars().flatten())
    return collect(
        DslText(
            id = capturedId,
            modifier = modifier,
            fontName = fontName,
            font = font,
            ctx = ctx,
            rawChars = chars,
            defaultLineHeight = defaultLineHeight,
            horizontalAligner = horizontalAligner,
            verticalAligner = verticalAligner
        )
    )
}

context(ctx: DslContext)
fun TextFoldable(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(Align.MID),
    verticalAligner: Aligner = Aligner.close(Align.MID),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.()->Unit
) : DslChild{
    val capturedId = newChildId(id ?: build::class)
    val font = ctx.dataStore.backend.getFont(fontName)
    val builderCtx = DslTextBuilderContext(ctx).apply(build)
    // Lines pass through unchanged, so the only breaks are those the builder produced.
    val chars = builderCtx.toChars()
    return collect(
        DslText(
            id = capturedId,
            modifier = modifier,
            fontName = fontName,
            font = font,
            ctx = ctx,
            rawChars = chars,
            defaultLineHeight = defaultLineHeight,
            horizontalAligner = horizontalAligner,
            verticalAligner = verticalAligner
        )
    )
}

context(ctx: DslContext)
fun TextAutoFold(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(Align.MID),
    verticalAligner: Aligner = Aligner.close(Align.MID),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.()->Unit
) : DslChild{
    val capturedId = newChildId(id ?: build::class)
    val font = ctx.dataStore.backend.getFont(fontName)
    val builderCtx = DslTextBuilderContext(ctx).apply(build)
    // Lines are not split here; the subclass below rewraps them in processChars.
    val chars = builderCtx.toChars()
    
    return collect(
        object : DslText(
            id = capturedId,
            modifier = modifier,
            fontName = fontName,
            font = font,
            ctx = ctx,
            rawChars = chars,
            defaultLineHeight = defaultLineHeight,
            horizontalAligner = horizontalAligner,
            verticalAligner = verticalAligner
        ) {
            // The minimum width depends only on the modifier: its width when that is a number, and
            // otherwise its minWidth, whatever the characters measure.
            override val contentMinWidth: Measure
                get() = instance.modifier.let { it.width.takeIf { !it.isNaN() } ?: it.minWidth }

            // Starts a new line whenever the accumulated advance exceeds the available width
            override fun processChars(chars: List<List<DslRenderableChar>>): List<List<DslRenderableChar>> {
                val backend = ctx.dataStore.backend
                // The font is looked up again by fontName when processChars runs, not taken from
                // the value captured when the builder was called.
                val font = backend.getFont(fontName)
                val newChars = mutableListOf<MutableList<DslRenderableChar>>()
                val rect = instance.rect
                // The wrap limit is the rect's width at the moment processChars is called, so the
                // same chars can fold differently after the rect changes.
                val maxWidth = rect.right - rect.left
                chars.forEach { line ->
                    newChars.add(mutableListOf())
                    var w = 0.px
                    for (char in line) {
                        w += font.charAdvance(char)
                        // With maxWidth 10 and advances of 4, the third char brings w to 12, so it
                        // opens a new line and w restarts at 4. A char wider than maxWidth stays on
                        // an empty line rather than leaving it blank.
                        if (w > maxWidth && newChars.last().isNotEmpty()) {
                            newChars.add(mutableListOf())
                            w = font.charAdvance(char)
                        }
                        newChars.last().add(char)
                    }
                }
                // There are at least as many output lines as input lines, and an empty input line
                // comes out as an empty output line.
                return newChars
            }
        }
    )
}
