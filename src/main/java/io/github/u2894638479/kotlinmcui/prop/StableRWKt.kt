@file:JvmName("StableRWKt")
@file:Suppress("EXTENSION_SHADOWED_BY_MEMBER")

package io.github.u2894638479.kotlinmcui.prop

import kotlin.reflect.KProperty

operator fun <T> StableRW<T>.getValue(thisRef: Any?, property: KProperty<*>): T = getValue(thisRef, property)

operator fun <T> StableRW<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) =
    setValue(thisRef, property, value)

/**
 * A read-write view through get and set: the stored value stays of type T.
 */
fun <T, R> StableRW<T>.remap(get: (T) -> R, set: (R) -> T): StableRW<R> = object : StableRW<R> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): R = get(this@remap.getValue(thisRef, property))
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: R) =
        this@remap.setValue(thisRef, property, set(value))
}

/**
 * A read-only view that maps each element on every read.
 */
fun <T, R> List<T>.mapView(transform: (T) -> R): List<R> = object : AbstractList<R>() {
    override val size: Int get() = this@mapView.size
    override fun get(index: Int): R = transform(this@mapView[index])
}
