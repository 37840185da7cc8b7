package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslDataStore
import io.github.u2894638479.kotlinmcui.identity.DslId

/**
 * Where a dsl function runs: the scale, the screen's store, the id new children are made under,
 * the list they are collected into, and the screen's overlays.
 */
interface DslContext : DslScaleContext, DslDataStoreContext, DslIdContext, DslChildrenContext {
    val overlays: DslChild.List

    companion object {
        operator fun invoke(
            scale: Double,
            dataStore: DslDataStore,
            identity: DslId,
            children: DslChild.List,
            overlays: DslChild.List,
        ): DslContext = object : DslContext {
            override val scale = scale
            override val dataStore = dataStore
            override val identity = identity
            override val children = children
            override val overlays = overlays
        }

        /**
         * The same context with another id or child list; store, scale and overlays are shared.
         */
        operator fun invoke(ctx: DslContext, identity: DslId = ctx.identity, children: DslChild.List = ctx.children) =
            invoke(ctx.scale, ctx.dataStore, identity, children, ctx.overlays)
    }
}
