/*
 * Data-store context marked for DSL scoping, built through companion invoke calls.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.container.DslDataStore

@DslContextMarker
interface DslExecuteContext : DslDataStoreContext {
    companion object {
        operator fun invoke(dataStore: DslDataStore) = object : DslExecuteContext { override val dataStore = dataStore }
        /**
         * Holds whatever store ctx.dataStore returns at call time.
         */
        operator fun invoke(ctx: DslDataStoreContext) = invoke(ctx.dataStore)
    }
}
