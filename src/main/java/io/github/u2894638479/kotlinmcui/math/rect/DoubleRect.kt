/*
 * Holds a rectangle as four Double edges, empty unless right exceeds left and bottom exceeds top.
 */
package io.github.u2894638479.kotlinmcui.math.rect

data class DoubleRect(
    val left: Double,
    val top: Double,
    val right: Double,
    val bottom: Double
) {

    inline val width get() = right - left

    inline val height get() = bottom - top

    inline fun isEmpty() = width <= 0 || height <= 0

    /**
     * Calls action only when empty and always returns this.
     */
    inline fun ifEmpty(action: () -> Unit): DoubleRect {
        if(isEmpty()) action()
        return this
    }

    companion object {
        val empty = DoubleRect(0.0, 0.0, 0.0, 0.0)
    }

}
