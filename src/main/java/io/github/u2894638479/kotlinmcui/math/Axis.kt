/*
 * Names the two layout directions, horizontal and vertical, as an enum.
 */
package io.github.u2894638479.kotlinmcui.math

enum class Axis { Horizontal,Vertical;
}
