/*
 * Extension queries compare a component's identity with the data store's hovered and focused
 * identities, gated by its focusable and highlightable flags.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.context.DslDataStoreContext
import io.github.u2894638479.kotlinmcui.dsl.dataStore

context(ctx: DslDataStoreContext)
fun DslComponent.isFocused(): Boolean =
    focusable && ctx.dataStore.focused == identity

context(ctx: DslDataStoreContext)
fun DslComponent.isHovered(): Boolean =
    ctx.dataStore.hovered == identity

context(ctx: DslDataStoreContext)
/**
 * Hover alone is enough here, even for a component that is not focusable.
 */
fun DslComponent.isHighlighted(): Boolean =
    highlightable && (isFocused() || isHovered())

/**
 * On DslComponentImpl, a second call throws.
 */
fun DslComponent.attachInstance(){
    instance = this
}
