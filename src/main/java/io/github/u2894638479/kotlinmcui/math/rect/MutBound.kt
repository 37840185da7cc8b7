package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * A bound whose ends can be moved in place.
 */
interface MutBound : Bound {
    override var low: Measure
    override var high: Measure
}
