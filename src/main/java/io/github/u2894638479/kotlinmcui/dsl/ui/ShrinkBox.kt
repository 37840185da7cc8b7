package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.decorator.renderScissor
import io.github.u2894638479.kotlinmcui.dsl.decorator.shrink
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
/**
 * Builds a Box, applies shrink to it, then applies renderScissor to the result.
 */
fun ShrinkBox(
    modifier: Modifier = Modifier,
    id: Any? = null,
    function: DslContext.() -> Unit
): DslChild = Box(modifier,id,function).shrink().renderScissor()
