package io.github.u2894638479.kotlinmcui.math.rect

data class IntRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {

    companion object {
        /**
         * What Rect.toInt() gives when any edge is NaN.
         */
        val empty = IntRect(0, 0, 0, 0)
    }

}
