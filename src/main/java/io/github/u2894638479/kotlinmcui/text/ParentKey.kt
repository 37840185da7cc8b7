/*
 * Lets a key create child key info, appending its own name to the parent chain.
 */
package io.github.u2894638479.kotlinmcui.text

interface ParentKey: TranslationKey {
    fun spawn(name: String) = with(info) { KeyInfo(name, parents + this.name) }
}
