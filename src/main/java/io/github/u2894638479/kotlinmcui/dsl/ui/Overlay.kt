/*
 * Puts components in the context's overlay list instead of the normal child flow. Each overlay
 * wraps a scope built from its content and is at least as large as its widest and tallest child.
 * On each axis an OverlayAlign positions it first, then the wrapped scope lays out the children.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.component.childrenMaxWidth
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.OverlayAlign
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
fun Overlay(
    modifier: Modifier = Modifier,
    align: OverlayAlign,
    id: Any? = null,
    content: DslContext.() -> Unit
){
    // Without an explicit id, the id falls back to the content lambda's class, so overlays built
    // from the same lambda class share one id.
    val delegate = DslScopeImpl(DslId(id ?: content::class), modifier, ctx,content)
    ctx.overlays collect object : DslComponent by delegate {
        // Children overlap rather than stack, so the widest child sets the minimum rather than a
        // sum of widths; lazy computes the value once and caches it.
        override val contentMinWidth by lazy { Measure.max(instance.childrenMaxWidth,super.contentMinWidth) }
        override val contentMinHeight by lazy { Measure.max(instance.childrenMaxHeight,super.contentMinHeight) }
        // the overlay align places this component before its children are laid out
        override fun layoutHorizontal() {
            align.layoutAxis(instance, modifier,Axis.Horizontal)
            delegate.layoutHorizontal()
        }
        override fun layoutVertical() {
            align.layoutAxis(instance, modifier,Axis.Vertical)
            delegate.layoutVertical()
        }
    }
}

context(ctx: DslContext)
fun DslChild.Overlay(
    modifier: Modifier = Modifier,
    id: Any? = null,
    content: DslContext.() -> Unit
): DslChild = apply {
    Overlay(
        modifier = modifier,
        align = OverlayAlign.FixRect(currentComponent().rect),
        id = id,
        content = content
    )
}
