/*
 * Frame context carrying a frame index and a frame begin value, built through companion invoke.
 */
package io.github.u2894638479.kotlinmcui.context

interface DslFrameContext {
    val frameIndex : ULong
    val frameBeginNano : Long
    companion object {
        operator fun invoke(frameIndex: ULong, frameBeginNano: Long) : DslFrameContext =
            object : DslFrameContext {
                override val frameIndex = frameIndex
                override val frameBeginNano = frameBeginNano
            }
        /**
         * Builds a new anonymous context with the receiver's current values.
         */
        fun DslFrameContext.copy() = invoke(frameIndex, frameBeginNano)
    }
}
