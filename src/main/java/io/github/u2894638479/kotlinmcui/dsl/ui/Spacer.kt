/*
 * Builds a DslComponentImpl that carries only an identity derived from id, the given modifier and
 * the context, and passes it to collect, which supplies the returned DslChild.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
fun Spacer(
    modifier: Modifier = Modifier,
    id: Any,
): DslChild = collect(
    DslComponentImpl(
        identity = newChildId(id),
        modifier = modifier,
        ctx = ctx,
    )
)
