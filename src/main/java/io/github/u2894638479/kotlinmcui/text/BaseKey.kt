package io.github.u2894638479.kotlinmcui.text

/**
 * A key whose info comes from the property it is delegated to through KeyProperty. The info is
 * worked out on first read, not at delegation, because a child key is delegated inside its
 * parent's constructor, before the parent's own info is set: `val kotlinmcui by type(KotlinMCUIKey())`
 * builds KotlinMCUIKey, whose `narration` is delegated first.
 */
abstract class BaseKey : TranslationKey {
    // Set by KeyProperty.provideDelegate
    internal var infoSource: (() -> KeyInfo)? = null

    override val info: KeyInfo by lazy {
        infoSource?.invoke() ?: error("key used before it was delegated to a property")
    }
}
