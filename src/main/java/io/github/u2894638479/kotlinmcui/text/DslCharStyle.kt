package io.github.u2894638479.kotlinmcui.text

/**
 * How the font draws a char. The modifiers return changed copies and never touch the receiver, so
 * they chain: `DslCharStyle().italic.shadowed` is italic and shadowed, while `DslCharStyle()` itself
 * stays plain.
 */
data class DslCharStyle(
    val isItalic: Boolean = false,
    val isShadowed: Boolean = false,
) {
    val italic: DslCharStyle get() = copy(isItalic = true)
    val shadowed: DslCharStyle get() = copy(isShadowed = true)
}
