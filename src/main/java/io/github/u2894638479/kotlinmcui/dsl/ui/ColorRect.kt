/*
 * Defines a leaf component that fills its laid-out rectangle with a single color.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
/**
 * A DslComponentImpl is built under a child id derived from the required id. The object delegates
 * everything except render to it and is passed to collect, whose result is returned as the child.
 */
fun ColorRect(modifier: Modifier = Modifier, color: Color, id: Any): DslChild = collect(object : DslComponent by DslComponentImpl(newChildId(id),modifier,ctx) {
    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
        // Only the fill is drawn. There is no frame, no content and no use of the mouse position.
        backend.fillRect(renderParam,instance.rect,color)
    }
})
