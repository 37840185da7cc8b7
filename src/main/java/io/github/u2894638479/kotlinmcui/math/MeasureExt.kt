/*
 * Converts plain numbers to Measure through px. It also provides sum, min and max over iterables,
 * which work on raw Doubles and wrap the result back as a Measure.
 */
@file:JvmName("MeasureKt")
package io.github.u2894638479.kotlinmcui.math

import kotlin.OverloadResolutionByLambdaReturnType
import kotlin.jvm.JvmName
import kotlin.math.max
import kotlin.math.min

inline val Double.px get() = Measure.ofRaw(this)
inline val Float.px get() = toDouble().px
inline val Int.px get() = toDouble().px

@OverloadResolutionByLambdaReturnType
@JvmName("sumOfMeasure")
inline fun <T> Iterable<T>.sumOf(selector: (T) -> Measure): Measure{
    // An empty iterable gives 0px, and any NaN selector result makes the total NaN.
    var sum = 0.0
    for (it in this) sum += selector(it).raw
    return sum.px
}

@OverloadResolutionByLambdaReturnType
@JvmName("minOfMeasure")
inline fun <T> Iterable<T>.minOf(selector: (T) -> Measure): Measure {
    val iterator = iterator()
    // Throws NoSuchElementException when the iterable is empty; a NaN anywhere makes the result
    // NaN through kotlin.math.min, and [3px, 1px, 2px] gives 1px.
    if (!iterator.hasNext()) throw NoSuchElementException()
    var min = selector(iterator.next()).raw
    while (iterator.hasNext()) {
        min = min(min, selector(iterator.next()).raw)
    }
    return min.px
}

@OverloadResolutionByLambdaReturnType
@JvmName("maxOfMeasure")
inline fun <T> Iterable<T>.maxOf(selector: (T) -> Measure): Measure {
    val iterator = iterator()
    // Follows the same rules as minOf, so [3px, 1px, 2px] gives 3px.
    if (!iterator.hasNext()) throw NoSuchElementException()
    var max = selector(iterator.next()).raw
    while (iterator.hasNext()) {
        max = max(max, selector(iterator.next()).raw)
    }
    return max.px
}

/**
 * Like unary minus, a NaN is returned unchanged so marker bits survive: abs(-3px) is 3px and
 * abs(AUTO) is AUTO.
 */
fun abs(x: Measure): Measure = if (x.isNaN()) x else x.absoluteValue
