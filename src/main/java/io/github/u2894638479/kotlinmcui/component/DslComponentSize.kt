@file:JvmName("DslComponentSizeKt")

package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.sumOf
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * The fixed size when the modifier sets one, else the content's, never below the modifier's
 * minimum; then the padding on both sides.
 */
private fun outer(fixed: Measure, content: Measure, min: Measure, padding: Measure): Measure {
    val base = if (fixed.isNumber) fixed else content.ifNan { 0.px }
    return (if (min.isNumber) Measure.max(base, min) else base) + padding
}

val DslComponent.outerMinWidth: Measure
    get() = modifier.run { outer(width, contentMinWidth, minWidth, paddingLeft + paddingRight) }

val DslComponent.outerMinHeight: Measure
    get() = modifier.run { outer(height, contentMinHeight, minHeight, paddingTop + paddingBottom) }

val DslComponent.childrenMaxWidth: Measure get() = children.maxOfOrNull { it.outerMinWidth } ?: 0.px
val DslComponent.childrenMaxHeight: Measure get() = children.maxOfOrNull { it.outerMinHeight } ?: 0.px
val DslComponent.childrenSumWidth: Measure get() = children.sumOf { it.outerMinWidth }
val DslComponent.childrenSumHeight: Measure get() = children.sumOf { it.outerMinHeight }

/**
 * One component along one axis. A fixed size never grows, so it takes no weight, and it is
 * centred in the span it is given; otherwise the span less the padding becomes the rect.
 */
internal class ComponentAlignable(private val component: DslComponent, private val axis: Axis) : Alignable {
    private val modifier: Modifier get() = component.modifier
    private val fixed get() = if (axis == Axis.Horizontal) modifier.width else modifier.height

    override val minSize: Measure
        get() = if (axis == Axis.Horizontal) component.outerMinWidth else component.outerMinHeight
    override val weight: Double get() = if (fixed.isNumber) 0.0 else modifier.weight

    override fun place(low: Measure, high: Measure) {
        var l = low + if (axis == Axis.Horizontal) modifier.paddingLeft else modifier.paddingTop
        var h = high - if (axis == Axis.Horizontal) modifier.paddingRight else modifier.paddingBottom
        val fixed = fixed
        if (fixed.isNumber) {
            val center = (l + h) / 2
            l = center - fixed / 2
            h = center + fixed / 2
        }
        val rect = component.rect
        if (axis == Axis.Horizontal) {
            rect.left = l
            rect.right = h
        } else {
            rect.top = l
            rect.bottom = h
        }
    }
}
