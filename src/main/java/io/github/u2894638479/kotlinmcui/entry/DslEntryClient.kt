/*
 * Adds a client-side initialization hook to the shared entry identity fields.
 */
package io.github.u2894638479.kotlinmcui.entry

interface DslEntryClient : DslEntryService {
    fun initializeClient()
}
