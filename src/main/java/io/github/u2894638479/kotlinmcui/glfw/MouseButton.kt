/*
 * Names the three mouse buttons that component mouse events such as mouseDown receive.
 */
package io.github.u2894638479.kotlinmcui.glfw

enum class MouseButton { Left, Right, Middle }
