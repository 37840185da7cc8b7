package io.github.u2894638479.kotlinmcui.math.align

/**
 * Which end of an axis to hold to: LOW is left or top, HIGH is right or bottom, MID the centre.
 */
enum class Align { LOW, MID, HIGH }
