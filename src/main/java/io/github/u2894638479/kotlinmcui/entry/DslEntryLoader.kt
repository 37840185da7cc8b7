package io.github.u2894638479.kotlinmcui.entry

import io.github.u2894638479.kotlinmcui.context.DslContext
import java.util.ServiceLoader

/**
 * Finds the mods' entries, registered as java.util.ServiceLoader services of DslEntryService, and
 * runs them for the host.
 */
object DslEntryLoader {
    val entries: List<DslEntryService> by lazy { ServiceLoader.load(DslEntryService::class.java).toList() }
    val guis: List<DslEntryGui> get() = entries.filterIsInstance<DslEntryGui>()

    fun initializeCommon() = entries.filterIsInstance<DslEntryCommon>().forEach { it.initialize() }
    fun initializeClient() = entries.filterIsInstance<DslEntryClient>().forEach { it.initializeClient() }
    fun initializeServer() = entries.filterIsInstance<DslEntryServer>().forEach { it.initializeServer() }

    /**
     * Every overlay entry writes its dsl into the context this is called in.
     */
    context(ctx: DslContext)
    fun overlays() = entries.filterIsInstance<DslEntryOverlay>().forEach { it.overlay(ctx) }
}
