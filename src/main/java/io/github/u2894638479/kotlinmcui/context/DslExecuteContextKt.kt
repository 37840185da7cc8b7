@file:JvmName("DslExecuteContextKt")

package io.github.u2894638479.kotlinmcui.context

/**
 * Closing is delegated to onClose on the context's store.
 */
fun DslExecuteContext.closeScreen() = dataStore.onClose()
