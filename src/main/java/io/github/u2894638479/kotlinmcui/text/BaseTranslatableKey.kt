package io.github.u2894638479.kotlinmcui.text

/**
 * A key that can be translated: `key()` gives the text for its path.
 */
abstract class BaseTranslatableKey : BaseKey(), TranslatableKey
