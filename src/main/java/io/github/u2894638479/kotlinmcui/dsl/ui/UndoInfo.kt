/*
 * Stores code points together with a cursor and an optional cursor2.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

internal class UndoInfo(
    val codePoints: CodePoints,
    val cursor: Int,
    val cursor2: Int?,
)
