/*
 * Runs the vertical layout of a LazyColumn. build creates every child, but layoutVertical asks a
 * fresh LazyColumnScroller which indices are in view, and it positions and lays out only those.
 * The scroller is saved after each layout and reused by mouseScrollVertical, which moves it and
 * hands back the unused scroll in input units. render draws only the children kept from the last
 * layout, so layoutVertical has to run before render.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.attachInstance
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScope
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.prop.StableRW
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.mapView
import io.github.u2894638479.kotlinmcui.prop.setValue

class LazyColumnScope(
    private val delegate: DslScopeImpl,
    scrollerProp: StableRW<Scroller>,
    private val ctx: DslContext,
    private val function: DslContext.() -> Unit,
    private val scrollProp: StableRW<Double>,
    private val sensitivity: Double,
): DslScope by delegate {
    var scroller: Scroller by scrollerProp
    private var visibleChildren: List<DslComponent> = emptyList()

    override fun build() {
        with(DslChild) {
            instance.children.buildThis(DslContext(ctx, identity = identity), function)
        }
        instance.children.forEach { it.attachInstance() }
    }

    override fun layoutVertical() {
        // A new scroller, and with it a new LazyColumnItems cache, is made on every layout pass.
        val scroller = LazyColumnScroller(ctx,this,scrollProp).apply {
            updateScroll()
        }
        val visibleIndices = scroller.updateIndex()
        // visibleIndices includes both of its ends, hence last+1 for subList; an empty range
        // leaves nothing visible.
        visibleChildren = if(visibleIndices.isEmpty()) emptyList() else children.subList(visibleIndices.first,visibleIndices.last+1)
        val rect = instance.rect
        // Children stack downward from the top edge, which is shifted up by scroll minus offset
        // and converted through scaled.
        Aligner.close(Align.LOW).align(
            rect.top - (scroller.scroll - scroller.offset).scaled,
            rect.bottom,
            visibleChildren.map(DslComponent::alignableVertical)
        )
        visibleChildren.forEach { it.layoutVertical() }
        this.scroller = scroller
    }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
        visibleChildren.asReversed().forEach { it.render(backend, renderParam, mouse) }
    }

    override fun mouseScrollVertical(mouse: Position, amount: Double):Double {
        // Converts what the delegate leaves into scroll units, applies it, and returns in input
        // units whatever rawScroll did not absorb. For example, amount 1 gives a delta of -30; if
        // rawScroll only falls by 10, then (-30 - -10) / -30 returns 0.667.
        return (delegate.mouseScrollVertical(mouse,amount) * -sensitivity).let { delta ->
            scroller.run {
                updateScroll()
                val before = rawScroll
                scroll(delta)
                updateScroll()
                val after = rawScroll
                val change = after - before
                delta - change
            } / -sensitivity
        }
    }

    override val viewHorizontal get() = listOf(children)

    override val viewVertical get() = children.mapView { listOf(it) }
}
