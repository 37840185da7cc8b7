/*
 * Wraps a value so equality and hashing follow object identity, not equals.
 */
package io.github.u2894638479.kotlinmcui.identity

internal class RefWrapper<T>(val ref: T) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is RefWrapper<*> && ref === other.ref
    }
    override fun hashCode(): Int = System.identityHashCode(ref)
}
