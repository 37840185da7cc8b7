/*
 * Adds a server-side initialization hook to the shared entry identity fields.
 */
package io.github.u2894638479.kotlinmcui.entry

interface DslEntryServer: DslEntryService {
    fun initializeServer()
}
