package io.github.u2894638479.kotlinmcui.dsl.ui

/**
 * Snapshot of text as code points with its cursor, restored together on undo.
 */
private class UndoInfo(
    val codePoints: UIntArray,
    val cursor: Int,
    val cursor2: Int?,
)
