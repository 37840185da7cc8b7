package io.github.u2894638479.kotlinmcui.prop

import kotlin.reflect.KProperty

/**
 * A value kept across frames. Every property delegated to one StableRW reads and writes the same
 * value, so it can be handed on to whoever needs it.
 */
interface StableRW<T> {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)

    /**
     * Reads once when the property is declared, so the value is bound and kept alive from there.
     */
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): StableRW<T> =
        also { getValue(thisRef, property) }
}
