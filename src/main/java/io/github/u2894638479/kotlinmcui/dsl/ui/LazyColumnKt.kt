/*
 * Declares the LazyColumn entry point, which wraps a plain DslScopeImpl in a LazyColumnScope so
 * that only the rows in view are laid out and drawn. It then collects that scope under an identity
 * and clips it. The scroller and the scroll position come in as StableRW properties, so a caller
 * can hold them; by default they are local state.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.decorator.renderScissor
import io.github.u2894638479.kotlinmcui.dsl.identity
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.dsl.withId
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.prop.StableRW

context(ctx: DslContext)
/**
 * Without an explicit id, the identity key is the lambda's class.
 */
fun LazyColumn(
    modifier: Modifier = Modifier,
    scrollerProp: StableRW<Scroller> = local { Scroller.empty },
    scrollProp: StableRW<Double> = local.animatableD { 0.0 },
    sensitivity: Double = 30.0,
    id: Any? = null,
    function: DslContext.() -> Unit,
): DslChild = withId(id ?: function::class) {
    // renderScissor() clips children that the scroll offset pushes outside the column's rect.
    collect(
        LazyColumnScope(
            DslScopeImpl(identity, modifier, ctx, function),
            scrollerProp, ctx, function, scrollProp,
            sensitivity
        )
    ).renderScissor()
}
