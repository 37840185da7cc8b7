/*
 * Line index and code-point column of a cursor in multi-line text.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

internal class EditBoxCursorPos(val line: Int, val index: Int)
