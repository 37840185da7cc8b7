/*
 * Default no-op hooks that receive the newly hovered or focused component identity.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.identity.DslId

interface DslComponentGlobalEvent {
    fun globalHoverChanged(newHover: DslId?) {}
    fun globalFocusChanged(newFocus: DslId?) {}
}
