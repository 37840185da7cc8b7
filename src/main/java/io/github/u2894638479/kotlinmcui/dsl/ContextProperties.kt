@file:JvmName("ContextPropertiesKt")

package io.github.u2894638479.kotlinmcui.dsl

import io.github.u2894638479.kotlinmcui.context.DslDataStoreContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.prop.PropertyLifeScope

/**
 * The forms of local and identity for code that has the context only as a context parameter.
 */
context(ctx: DslDataStoreContext)
val local: PropertyLifeScope get() = ctx.dataStore.localLifeScope

context(ctx: DslIdContext)
val identity: DslId get() = ctx.identity
