/*
 * Declares a context that exposes a list of DSL children.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.container.DslChild

interface DslChildrenContext {
    val children: DslChild.List
}
