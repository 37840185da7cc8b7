package io.github.u2894638479.kotlinmcui.modifier

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

/**
 * How a component is sized inside its parent. A NaN width or height means the content decides;
 * a NaN minimum means none. Padding is kept around the component's rect. The weight shares out
 * the room the parent has left over; 0 keeps the minimum size.
 * The companion is the empty modifier, so `Modifier.padding(…)` starts from nothing.
 */
open class Modifier(
    val width: Measure = Measure.ofRaw(Double.NaN),
    val height: Measure = Measure.ofRaw(Double.NaN),
    val minWidth: Measure = Measure.ofRaw(Double.NaN),
    val minHeight: Measure = Measure.ofRaw(Double.NaN),
    val paddingLeft: Measure = 0.px,
    val paddingTop: Measure = 0.px,
    val paddingRight: Measure = 0.px,
    val paddingBottom: Measure = 0.px,
    val weight: Double = 1.0,
) {
    fun copy(
        width: Measure = this.width,
        height: Measure = this.height,
        minWidth: Measure = this.minWidth,
        minHeight: Measure = this.minHeight,
        paddingLeft: Measure = this.paddingLeft,
        paddingTop: Measure = this.paddingTop,
        paddingRight: Measure = this.paddingRight,
        paddingBottom: Measure = this.paddingBottom,
        weight: Double = this.weight,
    ) = Modifier(width, height, minWidth, minHeight, paddingLeft, paddingTop, paddingRight, paddingBottom, weight)

    companion object : Modifier()
}

/**
 * Padding adds up: padding(2) on a modifier padded by 1 leaves 3 on every side.
 */
fun Modifier.padding(all: Measure) = padding(all, all)

fun Modifier.padding(horizontal: Measure = 0.px, vertical: Measure = 0.px) = copy(
    paddingLeft = paddingLeft + horizontal,
    paddingTop = paddingTop + vertical,
    paddingRight = paddingRight + horizontal,
    paddingBottom = paddingBottom + vertical,
)

fun Modifier.size(width: Measure, height: Measure) = copy(width = width, height = height)
fun Modifier.height(height: Measure) = copy(height = height)
fun Modifier.minSize(width: Measure, height: Measure) = copy(minWidth = width, minHeight = height)
fun Modifier.weight(weight: Double) = copy(weight = weight)
