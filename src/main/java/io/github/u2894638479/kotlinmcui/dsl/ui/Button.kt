/*
 * Turns a child into a button: its content is padded, a button frame is drawn behind it, and its
 * narration is marked as a button. Button builds a Box from the given content and applies this
 * wrapper with zero padding.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.translate
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.rect.expand
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.padding

context(ctx: DslContext)
fun DslChild.buttonBackground(
    color: Color = Color.WHITE,
    padding: Measure = 2.scaled,
): DslChild {
    // The current component is captured before change, and the anonymous object delegates every
    // member it does not override to it.
    val base = currentComponent()
    return this.change(object : DslComponent by base {
        // Padding is added to the layout so space is reserved, and render expands the rect by the
        // same amount so the frame covers that space.
        override val modifier: Modifier = base.modifier.padding(padding)
        // The button frame is drawn around the padded content, then the content on top
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.renderButton(
                renderParam, this, instance.rect.expand(padding), instance.isHighlighted(), instance.highlightable, color
            )
            // The backend is flushed between the frame and the content, so the frame is submitted
            // before the content is drawn over it.
            backend.flush(renderParam)
            base.render(backend, renderParam, mouse)
        }

        override val narratable: Boolean = true

        // A null base narration becomes an empty string, so the text then starts with a space
        // before the translated label.
        override val narration: String
            get() = (base.narration ?: "") +
                " " + ctx.translate("kotlinmcui.narration.button")
    })
}

context(ctx: DslContext)
fun Button(
    modifier: Modifier = Modifier,
    color: Color = Color.WHITE,
    id: Any? = null,
    function: DslContext.() -> Unit
): DslChild = Box(modifier,id,function).buttonBackground(color,0.px)
