package io.github.u2894638479.kotlinmcui.text

/**
 * A key's own name and the names of the keys above it, outermost first. The path joins them with
 * dots: name c with parents [a, b] gives "a.b.c".
 */
class KeyInfo(val name: String, val parents: List<String>) {
    val path: String get() = (parents + name).joinToString(".")
}
