/*
 * Lays children out side by side. A Row is a scope whose minimum width is the sum of its
 * children's widths and whose minimum height is its tallest child, and it hands the given aligner
 * to the scope for the horizontal axis.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.component.childrenSumWidth
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScope
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.prop.mapView
import io.github.u2894638479.kotlinmcui.modifier.Modifier

context(ctx: DslContext)
fun Row(
    modifier: Modifier = Modifier,
    alignerHorizontal: Aligner = Aligner.weightedStrictByMin,
    id: Any? = null,
    function: DslContext.() -> Unit,
) : DslChild = collect(object : DslScope by DslScopeImpl(newChildId(id ?:function::class),modifier,ctx, function,alignerHorizontal) {

    // For example, children 10 and 20 wide give a minimum of 30, unless the scope's own minimum is
    // larger.
    override val contentMinWidth by lazy { Measure.max(instance.childrenSumWidth,super.contentMinWidth) }

    override val contentMinHeight by lazy { Measure.max(instance.childrenMaxHeight,super.contentMinHeight) }

    // Horizontally each child is its own one-item group, while vertically all children form a
    // single group.
    override val viewHorizontal: List<List<DslComponent>>
        get() = children.mapView { listOf(it) }

    override val viewVertical: List<DslChild.List>
        get() = listOf(children)

})
