/*
 * Context holding a data store; companion invoke wraps a given store in an anonymous
 * implementation.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.container.DslDataStore

interface DslDataStoreContext {
    val dataStore : DslDataStore
    companion object {
        operator fun invoke(dataStore: DslDataStore) = object : DslDataStoreContext { override val dataStore = dataStore }
    }
}
