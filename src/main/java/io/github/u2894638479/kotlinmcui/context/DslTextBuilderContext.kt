/*
 * Collects styled characters line by line, taking scale and data store from a wrapped DslContext;
 * emit adds characters and newlines, enter starts a line, and toChars returns the lines.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.container.DslDataStore
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.text.DslCharStyle
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar

@DslContextMarker
class DslTextBuilderContext(private val ctx: DslContext) : DslScaleContext by ctx, DslDataStoreContext by ctx {
    /**
     * Starts with one empty line so chars.last() in emit always has a target.
     */
    private val chars = mutableListOf<MutableList<DslRenderableChar>>(mutableListOf())
    fun emit(string : String, color : Color = Color.WHITE, size : Measure = getScaled(9), style : DslCharStyle = DslCharStyle()){
        string.codePoints().forEach {
            // A newline opens a new line and is not stored, so "a\nb" yields lines [a] and [b].
            if(it == '\n'.code) chars.add(mutableListOf())
            else chars.last().add(DslRenderableChar(it, style, color, size))
        }
    }
    fun enter(){
        chars.add(mutableListOf())
    }
    /**
     * Returns the builder's own list, so later emit calls still change it.
     */
    fun toChars() = chars
}
