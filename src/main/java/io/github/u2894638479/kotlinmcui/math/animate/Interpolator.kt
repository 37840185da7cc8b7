package io.github.u2894638479.kotlinmcui.math.animate

/**
 * Maps the elapsed fraction t of an animation (0..1) to the fraction of the way travelled. Both
 * ends are fixed: 0 gives 0 and 1 gives 1.
 */
fun interface Interpolator {
    fun interpolate(t: Double): Double

    companion object {
        /**
         * Smoothstep, t * t * (3 - 2t): slow at both ends and symmetric about the middle, so 0.5
         * gives 0.5 and 0.25 gives 0.15625.
         */
        val default: Interpolator = Interpolator { t -> t * t * (3 - 2 * t) }
    }
}
