@file:JvmName("DslExecuteContextKt")

package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.dsl.getDataStore

/**
 * Closing is delegated to onClose on the store from getDataStore.
 */
fun DslExecuteContext.closeScreen() = getDataStore().onClose()
