@file:JvmName("DslScaleContextKt")

package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

/**
 * Scaled units are GUI units times the context's scale: at scale 2, 9 scaled is 18px.
 */
fun DslScaleContext.getScaled(value: Int): Measure = (value * scale).px
fun DslScaleContext.getScaled(value: Double): Measure = (value * scale).px
fun DslScaleContext.getUnscaled(value: Measure): Double = value.raw / scale

@get:JvmName("scaledOfInt")
context(ctx: DslScaleContext) val Int.scaled: Measure get() = ctx.getScaled(this)
@get:JvmName("scaledOfDouble")
context(ctx: DslScaleContext) val Double.scaled: Measure get() = ctx.getScaled(this)
