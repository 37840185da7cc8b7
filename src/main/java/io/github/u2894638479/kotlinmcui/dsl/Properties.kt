/*
 * Read-only shortcuts that expose a context's data store, identity, backend, screen title and
 * three property life scopes, plus a way to build an execution context from that store.
 */
package io.github.u2894638479.kotlinmcui.dsl

import io.github.u2894638479.kotlinmcui.backend.DslBackend
import io.github.u2894638479.kotlinmcui.container.DslDataStore
import io.github.u2894638479.kotlinmcui.context.DslDataStoreContext
import io.github.u2894638479.kotlinmcui.context.DslExecuteContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.prop.PropertyLifeScope

val DslDataStoreContext.dataStore: DslDataStore
    get() = dataStore

val DslIdContext.identity: DslId
    get() = identity

val DslDataStoreContext.backend: DslBackend<*, *> get() = dataStore.backend
val DslDataStoreContext.screenTitle: String get() = dataStore.title
/**
 * Stable, static and local are three separate life scopes held by the data store.
 */
val DslDataStoreContext.stable: PropertyLifeScope get() = dataStore.stableLifeScope
val DslDataStoreContext.static: PropertyLifeScope get() = dataStore.staticLifeScope
val DslDataStoreContext.local: PropertyLifeScope get() = dataStore.localLifeScope
/**
 * A new DslExecuteContext wrapping the store is built on every read; nothing is cached.
 */
val DslDataStoreContext.executeContext: DslExecuteContext get() = DslExecuteContext(dataStore)
