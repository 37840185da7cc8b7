/*
 * Geometry helpers for the Rect interface: factories, size and containment tests, scaling, padding
 * and conversion to concrete numeric rects. Apart from the default-argument factory, which builds
 * a RectImpl, the Rect results are anonymous objects whose getters re-read their source on every
 * access, so later changes to the source show through. The conversions return the matching empty
 * rect as soon as takeIfNotNaN yields null for any edge.
 */
package io.github.u2894638479.kotlinmcui.math.rect

import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px

fun Rect(left:Measure = 0.px, top:Measure = 0.px, right:Measure = 0.px, bottom:Measure = 0.px):Rect = RectImpl(left,top,right,bottom)

/**
 * Live view: the horizontal bound's low and high become left and right, and the vertical bound's
 * become top and bottom.
 */
fun Rect(horizontal:Bound,vertical:Bound):Rect = object : Rect {
    override val left: Measure get() = horizontal.low
    override val top: Measure get() = vertical.low
    override val right: Measure get() = horizontal.high
    override val bottom: Measure get() = vertical.high
}

operator fun Rect.get(axis: Axis):Bound = this.bound(axis)

// Mutable view whose setters ignore writes
val Rect.fixed: MutRect get() = object :MutRect{
    override var left: Measure get() = this@fixed.left
        set(_) {}

    override var top: Measure get() = this@fixed.top
        set(_) {}
    override var right: Measure get() = this@fixed.right
        set(_) {}
    override var bottom: Measure get() = this@fixed.bottom
        set(_) {}
}

inline val Rect.width:Measure get() = right - left
inline val Rect.height:Measure get() = bottom - top
inline val Rect.center: Position get() = Position((left+right)/2, (top+bottom)/2)

/**
 * A zero or negative extent counts as empty, so left 10 and right 10 gives width 0 and the rect is
 * empty.
 */
inline fun Rect.isEmpty() = width <= 0.px || height <= 0.px
inline fun Rect.ifEmpty(action:()->Rect) = if (isEmpty()) action() else this

/**
 * Order is top-left, top-right, bottom-left, bottom-right, so it is not a clockwise walk. Each get
 * builds a new Position from the current edges.
 */
val Rect.vertices:List<Position>
    get() = object :AbstractList<Position>(){
        override val size: Int get() = 4
        override fun get(index: Int): Position {
            return when (index) {
                0 -> Position(left,top)
                1 -> Position(right,top)
                2 -> Position(left,bottom)
                3 -> Position(right,bottom)
                else -> throw IndexOutOfBoundsException()
            }
        }
    }

/**
 * The returned Bound reads the rect's edges on each access rather than copying them.
 */
fun Rect.bound(axis: Axis):Bound = when(axis){
    Axis.Horizontal -> object : Bound {
        override val low: Measure get() = left
        override val high: Measure get() = right
    }
    Axis.Vertical -> object :Bound{
        override val low: Measure get() = top
        override val high: Measure get() = bottom
    }
}

/**
 * Edges are inclusive, so a point with x equal to right is inside.
 */
fun Rect.contains(x:Measure, y:Measure):Boolean{
    return x >= left && x <= right && y >= top && y <= bottom
}
operator fun Rect.contains(pos:Position):Boolean{
    return contains(pos.x,pos.y)
}
fun Rect.contains(other:Rect):Boolean{
    return other.left >= left && other.right <= right
            && other.top >= top && other.bottom <= bottom
}
/**
 * Scales every edge about the origin, not the center, so a horizontal span of 10 to 20 times 2
 * becomes 40 to 80 wait
 */
operator fun Rect.times(time:Double):Rect = object : Rect {
    override val left: Measure get() = this@times.left * time
    override val top: Measure get() = this@times.top * time
    override val right: Measure get() = this@times.right * time
    override val bottom: Measure get() = this@times.bottom * time
}
/**
 * Multiplies by the reciprocal; with a Double divisor of 0.0 the factor is Infinity.
 */
operator fun Rect.div(div:Double):Rect = this * (1/div)

/**
 * Width grows by twice expand. A negative value shrinks the rect and can empty it: width 4 with
 * expand -3 gives width -2.
 */
fun Rect.expand(expand:Measure):Rect = object : Rect {
    override val left: Measure get() = this@expand.left - expand
    override val top: Measure get() = this@expand.top - expand
    override val right: Measure get() = this@expand.right + expand
    override val bottom: Measure get() = this@expand.bottom + expand
}

/**
 * Comparisons are inclusive, so rects that only share an edge count as overlapping.
 */
fun Rect.overlap(other:Rect):Boolean
        = this.right >= other.left && this.left <= other.right
        && this.bottom >= other.top && this.top <= other.bottom

fun Rect.toDouble():DoubleRect{
    // Each edge is checked in turn, and the first null result returns DoubleRect.empty without
    // reading the remaining edges.
    val left = this.left.takeIfNotNaN() ?: return DoubleRect.empty
    val top = this.top.takeIfNotNaN() ?: return DoubleRect.empty
    val right = this.right.takeIfNotNaN() ?: return DoubleRect.empty
    val bottom = this.bottom.takeIfNotNaN() ?: return DoubleRect.empty
    return DoubleRect(left,top,right,bottom)
}
fun Rect.toFloat():FloatRect{
    val left = this.left.takeIfNotNaN()?.toFloat() ?: return FloatRect.empty
    val top = this.top.takeIfNotNaN()?.toFloat() ?: return FloatRect.empty
    val right = this.right.takeIfNotNaN()?.toFloat() ?: return FloatRect.empty
    val bottom = this.bottom.takeIfNotNaN()?.toFloat() ?: return FloatRect.empty
    return FloatRect(left,top,right,bottom)
}
fun Rect.toInt():IntRect{
    val left = this.left.takeIfNotNaN()?.toInt() ?: return IntRect.empty
    val top = this.top.takeIfNotNaN()?.toInt() ?: return IntRect.empty
    val right = this.right.takeIfNotNaN()?.toInt() ?: return IntRect.empty
    val bottom = this.bottom.takeIfNotNaN()?.toInt() ?: return IntRect.empty
    return IntRect(left,top,right,bottom)
}
