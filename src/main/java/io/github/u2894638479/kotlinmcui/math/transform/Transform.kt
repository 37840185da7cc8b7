package io.github.u2894638479.kotlinmcui.math.transform

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import kotlin.math.cos
import kotlin.math.sin

/**
 * A 2D affine map in px: x' = a*x + c*y + tx and y' = b*x + d*y + ty. This is the layout of
 * java.awt.geom.AffineTransform(a, b, c, d, tx, ty), so a backend can copy the six numbers over.
 */
class Transform(
    val a: Double,
    val b: Double,
    val c: Double,
    val d: Double,
    val tx: Double,
    val ty: Double,
) {
    /**
     * this * other applies other first, then this: translate(10, 0) * scale(origin, 2, 2) maps
     * (1, 1) to (2, 2) and then to (12, 2).
     */
    operator fun times(other: Transform) = Transform(
        a * other.a + c * other.b,
        b * other.a + d * other.b,
        a * other.c + c * other.d,
        b * other.c + d * other.d,
        a * other.tx + c * other.ty + tx,
        b * other.tx + d * other.ty + ty,
    )

    operator fun times(pos: Position): Position {
        val x = pos.x.raw
        val y = pos.y.raw
        return Position((a * x + c * y + tx).px, (b * x + d * y + ty).px)
    }

    /**
     * invert() * (this * p) gives p back. A zero scale has no inverse; its entries come out
     * infinite or NaN, so mapped positions are NaN and hit nothing.
     */
    fun invert(): Transform {
        val det = a * d - b * c
        return Transform(
            d / det,
            -b / det,
            -c / det,
            a / det,
            (c * ty - d * tx) / det,
            (b * tx - a * ty) / det,
        )
    }

    companion object {
        /**
         * Turns by rad about center. With y pointing down a positive angle turns clockwise on
         * screen: a quarter turn about (10, 10) takes (20, 10) to (10, 20).
         */
        fun rotate(center: Position, rad: Double): Transform {
            val cos = cos(rad)
            val sin = sin(rad)
            val cx = center.x.raw
            val cy = center.y.raw
            return Transform(cos, sin, -sin, cos, cx - cos * cx + sin * cy, cy - sin * cx - cos * cy)
        }

        /**
         * Scales about center, which stays put: x 2 about (10, 10) takes (20, 10) to (30, 10).
         */
        fun scale(center: Position, x: Double, y: Double): Transform {
            val cx = center.x.raw
            val cy = center.y.raw
            return Transform(x, 0.0, 0.0, y, cx - x * cx, cy - y * cy)
        }

        fun translate(x: Measure, y: Measure) = Transform(1.0, 0.0, 0.0, 1.0, x.raw, y.raw)
    }
}
