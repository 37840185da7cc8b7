/*
 * Implements Scroller for a LazyColumnScope. Its bounds follow the top and bottom of the column's
 * rect, scroll is the caller's property, and offset, rawScroll and scrollIndex start at zero as
 * local state under the owner.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.prop.StableRW
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.setValue

class LazyColumnScroller(
    ctx: DslContext,
    owner: LazyColumnScope,
    scrollProp: StableRW<Double>,
): Scroller{
    override val scale: Double = ctx.scale
    override val items: LazyColumnItems = LazyColumnItems(owner)
    override val low: Measure by owner.instance.rect::top
    override val high: Measure by owner.instance.rect::bottom
    /**
     * These values are held through local rather than as fields because LazyColumnScope builds a
     * new scroller on every vertical layout.
     */
    override var offset by with(ctx) { with(owner) { local { 0.0 } } }
    override var rawScroll by with(ctx) { with(owner) { local { 0.0 } } }
    override var scroll: Double by scrollProp
    override var scrollIndex by with(ctx) { with(owner) { local { 0 } } }
}
