/*
 * Adds an initialization hook with no client or server qualifier.
 */
package io.github.u2894638479.kotlinmcui.entry

interface DslEntryCommon : DslEntryService {
    fun initialize()
}
