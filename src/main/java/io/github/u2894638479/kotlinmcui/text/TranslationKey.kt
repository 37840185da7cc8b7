/*
 * The base contract for keys: each one exposes a KeyInfo describing it.
 */
package io.github.u2894638479.kotlinmcui.text

interface TranslationKey {
    val info: KeyInfo
}
