/*
 * Context exposing a numeric scale; companion invoke wraps a fixed value.
 */
package io.github.u2894638479.kotlinmcui.context

interface DslScaleContext {
    val scale : Double
    companion object {
        operator fun invoke(scale: Double) = object : DslScaleContext { override val scale = scale }
    }
}
