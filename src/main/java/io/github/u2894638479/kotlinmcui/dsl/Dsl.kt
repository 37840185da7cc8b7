@file:JvmName("DslKt")

package io.github.u2894638479.kotlinmcui.dsl

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslDataStoreContext
import io.github.u2894638479.kotlinmcui.identity.DslId

/**
 * Adds component to the children of the scope being built.
 */
context(ctx: DslContext)
fun collect(component: DslComponent): DslChild = ctx.children collect component

/**
 * The id of a child keyed by id under the scope being built.
 */
context(ctx: DslContext)
fun newChildId(id: Any): DslId = DslId(id, ctx.identity)

fun DslContext.remove(child: DslChild) = children.remove(child.currentComponent())

/**
 * Runs block in the same scope under the child id keyed by id, so what block collects and keeps
 * is keyed under that id.
 */
context(ctx: DslContext)
fun <T> withId(id: Any, block: DslContext.() -> T): T = DslContext(ctx, identity = newChildId(id)).block()

/**
 * The key itself when the host has no translation for it.
 */
fun DslDataStoreContext.translate(key: String, vararg args: Any): String = dataStore.backend.translate(key, *args) ?: key
