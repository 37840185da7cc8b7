/*
 * Adds sumOf to DoubleArray, handing each element to the selector as a pixel Measure and summing
 * the results in the selector's numeric type.
 */
package io.github.u2894638479.kotlinmcui.math

import kotlin.OverloadResolutionByLambdaReturnType
import kotlin.jvm.JvmName

/**
 * The lambda's return type picks among these overloads, and each distinct JvmName keeps their
 * identical erased JVM signatures apart; Int, UInt and Long totals wrap on overflow without error.
 */
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfDouble")
inline fun DoubleArray.sumOf(selector: (Measure) -> Double): Double {
    var d = 0.0
    for (i in this) {
        d += selector(i.px)
    }
    return d
}
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> Int): Int {
    var d = 0
    for (i in this) {
        d += selector(i.px)
    }
    return d
}
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfUInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> UInt): UInt {
    var d = 0u
    for (i in this) {
        d += selector(i.px)
    }
    return d
}
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfLong")
inline fun DoubleArray.sumOf(selector: (Measure) -> Long): Long {
    var d = 0L
    for (i in this) {
        d += selector(i.px)
    }
    return d
}
