/*
 * Float twin of DoubleRect: four edges, empty unless right exceeds left and bottom exceeds top.
 */
package io.github.u2894638479.kotlinmcui.math.rect

data class FloatRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {

    inline val width get() = right - left

    inline val height get() = bottom - top

    inline fun isEmpty() = width <= 0 || height <= 0

    /**
     * Never replaces the rectangle; action runs only when it is empty.
     */
    inline fun ifEmpty(action: () -> Unit): FloatRect {
        if(isEmpty()) action()
        return this
    }

    companion object {
        val empty = FloatRect(0f, 0f, 0f,0f)
    }

}
