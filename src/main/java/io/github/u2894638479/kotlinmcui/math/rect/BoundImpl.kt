/*
 * Stores both ends as writable properties behind the Bound factory functions.
 */
package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Measure

internal class BoundImpl(
    override var low: Measure,
    override var high: Measure
): MutBound
