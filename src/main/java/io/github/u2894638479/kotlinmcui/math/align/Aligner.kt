package io.github.u2894638479.kotlinmcui.math.align

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.Bound

/**
 * Splits the span low..high between items along one axis.
 */
interface Aligner {
    fun align(low: Measure, high: Measure, alignables: List<Alignable>)

    companion object {
        /**
         * Packs the items at their minimum sizes, one after another, against the chosen edge. For
         * 0..100 and sizes 10 and 20, LOW gives 0..10, 10..30; HIGH gives 70..80, 80..100; MID
         * centres the 30px block, giving 35..45, 45..65. Items that do not fit run past the far
         * edge (or both edges for MID).
         */
        fun close(align: Align): Aligner = object : Aligner {
            override fun align(low: Measure, high: Measure, alignables: List<Alignable>) {
                val sizes = alignables.map { it.minSize.raw }
                val total = sizes.sum()
                var pos = when (align) {
                    Align.LOW -> low.raw
                    Align.MID -> (low.raw + high.raw - total) / 2
                    Align.HIGH -> high.raw - total
                }
                alignables.forEachIndexed { i, item ->
                    item.place(pos.px, (pos + sizes[i]).px)
                    pos += sizes[i]
                }
            }
        }

        /**
         * Lays the items one after another from low. Each gets its minSize plus a weighted share of
         * the leftover: for 0..100, minimums 10 and 30 and weights 1 and 2, the 60px left over
         * gives 20 and 40, so 0..30 and 30..100. With no weights the items stay packed at low.
         * When the minimums do not fit, each still gets its minimum and the last ones run past
         * high.
         */
        val weightedStrictByMin: Aligner = object : Aligner {
            override fun align(low: Measure, high: Measure, alignables: List<Alignable>) {
                // minSize may be costly to compute, so each is read once.
                val sizes = alignables.map { it.minSize.raw }
                val weights = alignables.map { it.weight }
                val totalWeight = weights.sum()
                // Raw Doubles are compared because a NaN Measure sorts above everything, which
                // would turn an unlaid span into leftover room.
                val free = (high.raw - low.raw) - sizes.sum()
                val leftover = if (free > 0 && totalWeight > 0) free else 0.0
                var pos = low.raw
                alignables.forEachIndexed { i, item ->
                    val size = sizes[i] + if (leftover > 0) leftover * weights[i] / totalWeight else 0.0
                    item.place(pos.px, (pos + size).px)
                    pos += size
                }
            }
        }

        /**
         * Every item gets the whole span, as for stacked layers or a single child.
         */
        val simplePlace: Aligner = object : Aligner {
            override fun align(low: Measure, high: Measure, alignables: List<Alignable>) {
                alignables.forEach { it.place(low, high) }
            }
        }
    }
}

/**
 * Same as align(bound.low, bound.high, alignables).
 */
fun Aligner.align(bound: Bound, alignables: List<Alignable>) = align(bound.low, bound.high, alignables)
