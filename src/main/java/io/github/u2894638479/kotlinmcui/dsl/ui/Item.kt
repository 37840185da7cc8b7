/*
 * Builds a component that draws one item stack and passes it to collect in the current DSL
 * context; it delegates all behaviour to DslComponentImpl except render, which forwards the item
 * fields to the backend and then flushes.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
/**
 * Needs a DslContext in scope; id goes through newChildId to form the component's identity, and
 * damage defaults to null.
 */
fun Item(
    modifier: Modifier = Modifier,
    item:String,
    count: Int,
    damage: Double? = null,
    enchanted: Boolean = false,
    id: Any,
): DslChild = collect(
    object : DslComponent by DslComponentImpl(
        identity = newChildId(id),
        modifier = modifier,
        ctx = ctx,
    ){
        override fun <RP> render(
            backend: DslBackendRenderer<RP>,
            renderParam: RP,
            mouse: Position
        ) {
            // The item fills the component's laid-out rect; mouse is ignored.
            backend.renderItem(
                renderParam = renderParam,
                component = this,
                rect = instance.rect,
                count = count,
                damage = damage,
                enchanted = enchanted,
                item = item,
            )
            // Flushes right after each item draw.
            backend.flush(renderParam)
        }
    }
)
