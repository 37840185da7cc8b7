/*
 * Entry exposing an overlay method that receives a DslContext each call.
 */
package io.github.u2894638479.kotlinmcui.entry

import io.github.u2894638479.kotlinmcui.context.DslContext

interface DslEntryOverlay: DslEntryService {
    fun overlay(ctx: DslContext)
}
