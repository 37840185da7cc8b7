package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.MutRect

/**
 * The part of a component that layout places: its rect and the smallest content size it needs.
 */
interface DslComponentAlign {
    val rect: MutRect
    val contentMinWidth: Measure get() = 0.px
    val contentMinHeight: Measure get() = 0.px
}
