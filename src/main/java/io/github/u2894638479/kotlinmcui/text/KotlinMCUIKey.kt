package io.github.u2894638479.kotlinmcui.text

/**
 * The library's own keys, under "kotlinmcui": `kotlinmcui.narration.editabletext()` translates
 * "kotlinmcui.narration.editabletext".
 */
class KotlinMCUIKey : BaseKey(), ParentKey {
    val narration by type(Narration())

    /**
     * Read out after a widget's own narration to say what kind of widget it is.
     */
    class Narration : BaseKey(), ParentKey {
        val button by name
        val slider by name
        val editabletext by name
    }
}
