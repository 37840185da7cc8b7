package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * One code point with everything the font needs to measure and draw it. size is the glyph height,
 * so a line is as tall as its tallest char: 9 and 18 sized chars make an 18 tall line.
 */
class DslRenderableChar(
    val codePoint: Int,
    val style: DslCharStyle,
    val color: Color,
    val size: Measure,
)
