package io.github.u2894638479.kotlinmcui.identity

/**
 * A key under an optional parent id. Two ids are equal when their keys and parents are equal, so
 * the same call site under the same parent gets the same id on every frame.
 */
data class DslId(val key: Any, val parent: DslId? = null)
