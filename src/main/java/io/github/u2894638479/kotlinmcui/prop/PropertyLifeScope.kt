package io.github.u2894638479.kotlinmcui.prop

import io.github.u2894638479.kotlinmcui.context.DslFrameContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.identity.DslProperty
import io.github.u2894638479.kotlinmcui.math.animate.Interpolator
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Values keyed by the property they are delegated to and the id of the nearest DslIdContext.
 * Bound the same way twice in one frame (two equal components under one parent), the second gets
 * its own value, so components built in a stable order keep theirs. With dropUnused, a value not
 * used during a frame is gone at its end.
 */
class PropertyLifeScope(
    private val frame: DslFrameContext,
    private val cells: MutableMap<DslProperty<*>, Cell> = HashMap(),
    private val dropUnused: Boolean = false,
) {
    class Cell(var value: Any?) {
        internal var frameIndex = 0uL
        internal var animation: Animation? = null
    }

    internal class Animation(val duration: Duration, val interpolator: Interpolator) {
        var from = 0.0
        var to = 0.0
        var beginNano = 0L
        fun valueAt(nano: Long): Double {
            val t = ((nano - beginNano).toDouble() / duration.inWholeNanoseconds).coerceIn(0.0, 1.0)
            return from + (to - from) * interpolator.interpolate(t)
        }
    }

    private var countedFrame = ULong.MAX_VALUE
    private val bindCount = HashMap<DslProperty<*>, Int>()

    /** Keys the n-th equal binding; a private type, so no child id (newChildId) can equal it. */
    private data class Repeat(val n: Int)

    private fun bind(property: KProperty<*>, identity: DslId, counted: Boolean): DslProperty<*> {
        if (!counted) return DslProperty(property, identity)
        if (countedFrame != frame.frameIndex) {
            countedFrame = frame.frameIndex
            bindCount.clear()
        }
        val base = DslProperty(property, identity)
        val n = bindCount.merge(base, 1, Int::plus)!! - 1
        return if (n == 0) base else DslProperty(property, DslId(Repeat(n), identity))
    }

    private inner class Handle<T>(
        private val identity: DslId,
        private val counted: Boolean,
        private val create: () -> Cell,
    ) : StableRW<T> {
        private var key: DslProperty<*>? = null

        fun cell(property: KProperty<*>): Cell {
            val key = key ?: bind(property, identity, counted).also { key = it }
            return cells.getOrPut(key, create).also { it.frameIndex = frame.frameIndex }
        }

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val cell = cell(property)
            return (cell.animation?.valueAt(frame.frameBeginNano) ?: cell.value) as T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val cell = cell(property)
            val animation = cell.animation
            if (animation == null) cell.value = value
            else animation.start(value as Double)
        }
    }

    /**
     * Writing a new target animates from the value shown now; writing the same target again
     * changes nothing.
     */
    private fun Animation.start(target: Double) {
        if (target == to) return
        val now = System.nanoTime()
        from = valueAt(maxOf(now, frame.frameBeginNano))
        to = target
        beginNano = now
    }

    private fun animatedCell(duration: Duration, interpolator: Interpolator, init: Double) = Cell(init).apply {
        animation = Animation(duration, interpolator).also { it.from = init; it.to = init }
    }

    /**
     * init gives the value the first time the property is read.
     */
    context(id: DslIdContext)
    operator fun <T> invoke(init: () -> T): StableRW<T> = Handle(id.identity, true) { Cell(init()) }

    /**
     * Reads give the value at the current frame's time; a write animates to it over duration.
     */
    context(id: DslIdContext)
    fun animatableD(
        duration: Duration = 0.3.seconds,
        interpolator: Interpolator = Interpolator.default,
        init: () -> Double,
    ): StableRW<Double> = Handle(id.identity, true) { animatedCell(duration, interpolator, init()) }

    /**
     * Follows target: each read that finds target changed starts an animation to it. Keyed by
     * key's id alone, so reading it again within a frame finds the same value.
     */
    fun autoAnimateD(key: DslIdContext, duration: Duration, interpolator: Interpolator, target: () -> Double): StableRW<Double> {
        val handle = Handle<Double>(key.identity, false) { animatedCell(duration, interpolator, target()) }
        return object : StableRW<Double> by handle {
            // Left to delegation, provideDelegate would hand the property the bare handle, which
            // never follows target.
            override fun provideDelegate(thisRef: Any?, property: KProperty<*>) = also { getValue(thisRef, property) }
            override fun getValue(thisRef: Any?, property: KProperty<*>): Double {
                handle.cell(property).animation!!.start(target())
                return handle.getValue(thisRef, property)
            }
        }
    }

    /**
     * Ends the current frame: with dropUnused, values no property used in it are dropped.
     */
    fun endFrame() {
        if (dropUnused) cells.values.removeAll { it.frameIndex != frame.frameIndex }
    }
}
