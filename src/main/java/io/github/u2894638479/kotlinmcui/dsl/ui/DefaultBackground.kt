/*
 * Adds the default background to a child by wrapping its current component. `DefaultBackground`
 * does this on an empty `Spacer`, and `defaultBackground` does it on any existing child.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.math.Position

context(ctx: DslContext)
/**
 * The default id is the class of an anonymous object created at the call site.
 */
inline fun DefaultBackground(id:Any = object{}::class) = Spacer(id = id).defaultBackground()

// Draws the default background behind the current component of this child.
context(ctx: DslContext)
fun DslChild.defaultBackground(): DslChild{
    val current = currentComponent()
    // Every other member is forwarded to `current`. The background is drawn first over
    // `instance.rect`, and then the wrapped component renders on top of it.
    return change(object : DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.renderDefaultBackground(this, renderParam, instance.rect)
            current.render(backend,renderParam,mouse)
        }
    })
}
