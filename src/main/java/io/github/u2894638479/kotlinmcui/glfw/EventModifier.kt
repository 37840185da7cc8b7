package io.github.u2894638479.kotlinmcui.glfw

import org.lwjgl.glfw.GLFW

/**
 * The modifier keys held during an input event, read from the host's GLFW modifier bits.
 */
@JvmInline
value class EventModifier(val bits: Int) {
    val shift get() = bits and GLFW.GLFW_MOD_SHIFT != 0
    val ctrl get() = bits and GLFW.GLFW_MOD_CONTROL != 0
    val alt get() = bits and GLFW.GLFW_MOD_ALT != 0
}
