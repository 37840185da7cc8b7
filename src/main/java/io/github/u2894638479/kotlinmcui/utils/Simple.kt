/*
 * Shorthand builders for tooltips, a divider, a labelled button, a square spacer and text within a
 * DslContext. The tooltip overloads that take plain strings wrap them in Text and forward to the
 * lambda versions, which attach to the receiving child and apply tooltipBackground to the outer
 * container. Button and Text use their lambda's class as the id when none is given.
 */
package io.github.u2894638479.kotlinmcui.utils

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslExecuteContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.decorator.clickable
import io.github.u2894638479.kotlinmcui.dsl.decorator.tooltip
import io.github.u2894638479.kotlinmcui.dsl.decorator.tooltipBackground
import io.github.u2894638479.kotlinmcui.dsl.ui.Box
import io.github.u2894638479.kotlinmcui.dsl.ui.Button
import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.Spacer
import io.github.u2894638479.kotlinmcui.dsl.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.minSize
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.modifier.size
import io.github.u2894638479.kotlinmcui.modifier.weight
import io.github.u2894638479.kotlinmcui.text.DslCharStyle

import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
object Simple {

    context(ctx: DslContext)
    fun DslChild.simpleTooltip(text: String) =
        simpleTooltip { Text { text } }

    context(ctx: DslContext)
    /**
     * The content is placed in a Box padded by 10 scaled units, and tooltipBackground is applied
     * to that Box.
     */
    fun DslChild.simpleTooltip(content: context(DslContext) () -> Unit) = tooltip(this) {
        Box(Modifier.padding(10.scaled), null) {
            content()
        }.tooltipBackground()
    }

    context(ctx: DslContext)
    fun DslChild.simpleTooltip(title: String, text: String) =
        simpleTooltip(title) { Text { text } }

    context(ctx: DslContext)
    /**
     * The title is emitted in blue at 18 scaled, italic and shadowed, above a Splitter and the
     * content Box.
     */
    fun DslChild.simpleTooltip(title: String, content: context(DslContext) () -> Unit) = tooltip(this) {
        Column(Modifier.padding(10.scaled)) {
            TextFlatten(Modifier.padding(horizontal = 10.scaled)) {
                emit(title, Color.BLUE, 18.scaled, DslCharStyle().italic.shadowed)
            }
            // The empty trailing lambda fills Splitter's last parameter, id, so the lambda itself
            // serves as the id while the other arguments keep their defaults.
            Splitter {}
            Box(Modifier) {
                content()
            }
        }.tooltipBackground()
    }

    context(ctx: DslContext)
    /**
     * This is a ColorRect at least size by size with weight 0.0; with the defaults it is a
     * 1-scaled gray square inside 3-scaled padding.
     */
    fun Splitter(
        color: Color = Color(180,180,180),
        size: Measure = 1.scaled,
        padding: Measure = 3.scaled,
        id: Any
    ) = ColorRect(
        modifier = Modifier.minSize(size,size).weight(0.0).padding(padding),
        color = color,
        id = id,
    )

    context(ctx: DslContext)
    /**
     * The named modifier argument matches the imported ui Button, not this overload, which has no
     * such parameter.
     */
    fun Button(text: String, active: Boolean = true, id: Any? = null,
               onClick: DslExecuteContext.(CoroutineScope) -> Unit) = clickable(
        child = Button(
            modifier = Modifier.height(20.scaled).padding(2.scaled),
            id = id ?: onClick::class
        ) {
            TextFlatten(Modifier.padding(horizontal = 5.scaled)) {
                emit(text)
            }
        },
        active = active,
        onClick = onClick
    )

    context(ctx: DslContext)
    /**
     * The named modifier resolves to the imported ui Spacer, and both dimensions use size, so the
     * default gives a 0-pixel square.
     */
    fun Spacer(size: Measure = 0.px, id: Any) = Spacer(
        modifier = Modifier.size(size, size),
        id = id
    )

    context(ctx: DslContext)
    /**
     * The string comes from calling text inside the TextFlatten content block.
     */
    fun Text(id: Any? = null,text: () -> String) = TextFlatten(id = id ?: text::class) {
        emit(text())
    }
}
