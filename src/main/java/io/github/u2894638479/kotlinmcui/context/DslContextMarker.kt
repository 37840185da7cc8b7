/*
 * Tags DSL receiver types so nested blocks cannot implicitly call an outer receiver.
 */
package io.github.u2894638479.kotlinmcui.context

@DslMarker
annotation class DslContextMarker
