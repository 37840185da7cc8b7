/*
 * Box builds a container whose children share one area, sized to its largest child, and can also
 * wrap an existing child in such a container.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.component.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.component.childrenMaxWidth
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScope
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.dsl.remove
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
fun Box(
    modifier: Modifier = Modifier,
    id: Any? = null,
    function: DslContext.() -> Unit
):DslChild {
    // Without an explicit id, the lambda's class serves as the id.
    val id = id ?: function::class
    return collect(object :
        DslScope by DslScopeImpl(newChildId(id), modifier, ctx, function) {
        // Lazy, so this is computed once on first read; for example, a widest child of 40 and a
        // base of 10 give 40.
        override val contentMinWidth: Measure by lazy {
            Measure.max(instance.childrenMaxWidth, super.contentMinWidth)
        }

        override val contentMinHeight: Measure by lazy {
            Measure.max(instance.childrenMaxHeight, super.contentMinHeight)
        }
    })
}

/**
 * Wraps this child in a new Box that reuses its modifier, runs function inside it, then adds the
 * original child last.
 */
fun DslChild.Box(ctx: DslContext,id: Any? = null, function: DslContext.() -> Unit){
    val scope = this.currentComponent()
    // The child is removed first so that it is not collected both beside and inside the new Box.
    ctx.remove(this)
    with(ctx) { Box(scope.modifier, id ?: function::class){
        function()
        collect(scope)
    } }

}
