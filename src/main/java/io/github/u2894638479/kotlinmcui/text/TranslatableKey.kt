/*
 * Translates the key's path with the given arguments through the backend, returning the path
 * itself when that yields null.
 */
package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.backend.dslBackend

interface TranslatableKey: TranslationKey {
    val path get() = info.path

    operator fun invoke(vararg args: Any) = dslBackend.translate(path, *args) ?: path
}
