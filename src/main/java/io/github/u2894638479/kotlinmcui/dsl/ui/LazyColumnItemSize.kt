/*
 * A Scroller item whose height has already been measured, reporting the identity of the wrapped
 * item's child.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Scroller

class LazyColumnItemSize(
    override val size: Measure,
    private val owner: LazyColumnItem,
): Scroller.Item {
    override val identity get() = owner.child.identity
}
