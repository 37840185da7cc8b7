/*
 * Pairs a property reference with a DslId as one key; equality and hash combine both, so one
 * property under two identities stays distinct.
 */
package io.github.u2894638479.kotlinmcui.identity

import kotlin.reflect.KProperty

class DslProperty<T>(kProp: KProperty<out T>, val identity: DslId) {
    @Suppress("UNCHECKED_CAST")
    val kProp = kProp as KProperty<T>
    val name: String get() = kProp.name

    override fun equals(other: Any?): Boolean {
        return other is DslProperty<*> && kProp == other.kProp && identity == other.identity
    }

    override fun hashCode(): Int {
        return identity.hashCode() * 31 + kProp.hashCode()
    }

    override fun toString(): String {
        return "DslProperty{kProp=$kProp,name=$name,identity=$identity}"
    }
}
