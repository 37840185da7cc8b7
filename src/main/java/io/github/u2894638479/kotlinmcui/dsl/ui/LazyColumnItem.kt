package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.outerMinHeight
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.align.align
import io.github.u2894638479.kotlinmcui.math.rect.bound

class LazyColumnItem(
    private val owner: LazyColumnScope,
    private val index: Int,
    private val items: LazyColumnItems,
): Scroller.Item{
    // Measuring builds and lays out the child once, then replaces this entry with a fixed-size item
    override val size: Measure
        get() = owner.children[index].run {
            build()
            // Horizontal placement across the column and layout run first, so outerMinHeight is
            // read with the width already settled.
            Aligner.simplePlace.align(owner.instance.rect.bound(Axis.Horizontal),listOf(alignableHorizontal))
            layoutHorizontal()
            outerMinHeight.also{
                // After this swap, later reads get the fixed size, so build runs once per index
                // per LazyColumnItems instance.
                items.list[index] = LazyColumnItemSize(it,this@LazyColumnItem)
            }
        }

    val child: DslComponent = owner.children[index]

    override val identity: DslId get() = child.identity
}
