package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * Backs Rect(...) and MutRect(...). The vars let a holder typed as MutRect change it in place.
 */
internal class RectImpl(
    override var left: Measure,
    override var top: Measure,
    override var right: Measure,
    override var bottom: Measure
): MutRect
