package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.prop.StableRW

/**
 * The editing model behind EditableText. Cursors are code point indices into the text, where a
 * line break counts as one index like any char: in "ab\ncd" the cursor before "c" is 3.
 * `cursor2` is the selection anchor; null means no selection.
 */
internal class EditableString(stringProp: StableRW<String>) {
    private var string by stringProp

    var undoDepth = 10

    // The text as last read or written here, so check() can tell a change made from outside.
    private var known = string

    /**
     * Replaced only when the text changes, so `==` between two reads tells whether it changed.
     */
    var codePoints = CodePoints(known)
        private set

    var cursor = codePoints.size
    var cursor2: Int? = null

    /**
     * The selected indices, from the lower cursor until the higher one. For cursor 1 and anchor 4
     * it is 1..3; equal cursors or a null anchor give null.
     */
    val range: IntRange?
        get() {
            val anchor = cursor2 ?: return null
            return (minOf(cursor, anchor) until maxOf(cursor, anchor)).takeUnless { it.isEmpty() }
        }

    // History oldest first; undos[undoIndex] is the state last recorded or restored.
    private val undos = mutableListOf(UndoInfo(codePoints, cursor, cursor2))
    private var undoIndex = 0

    fun insert(c: Char) = insert(c.toString())

    /**
     * Replaces the selection, or inserts at the cursor, and puts the cursor after the new text.
     * Line breaks are stored as a single '\n', so a pasted "a\r\nb" takes 3 indices, matching
     * how the lines are counted on screen.
     */
    fun insert(s: String = "") {
        check()
        val text = s.replace("\r\n", "\n").replace('\r', '\n')
        val range = range
        if (range != null) replace(range.first, range.last + 1, text)
        else replace(cursor, cursor, text)
    }

    fun backspace() {
        check()
        if (range != null) insert() else replace(maxOf(cursor - 1, 0), cursor, "")
    }

    fun delete() {
        check()
        if (range != null) insert() else replace(cursor, minOf(cursor + 1, codePoints.size), "")
    }

    /**
     * Replaces the code points in [from, to) with s. The cursor is counted on the joined text, so
     * a surrogate pair typed as two chars ends up as one code point with the cursor after it:
     * "a|b" with the high then the low half typed gives 3 code points and cursor 2.
     */
    private fun replace(from: Int, to: Int, s: String) {
        // Nothing to remove or add, so the text and its CodePoints stay as they are.
        if (from == to && s.isEmpty()) return
        val start = known.offsetByCodePoints(0, from)
        val end = known.offsetByCodePoints(start, to - from)
        val head = known.substring(0, start) + s
        write(CodePoints(head + known.substring(end)), CodePoints(head).size, null)
    }

    private fun write(value: CodePoints, cursor: Int, cursor2: Int?) {
        codePoints = value
        known = value.string
        string = known
        this.cursor = cursor
        this.cursor2 = cursor2
    }

    /**
     * Picks up a text changed from outside through stringProp and clamps both cursors into it.
     * With cursor 5 and the text replaced by "ab", the cursor becomes 2.
     */
    fun check() {
        val current = string
        if (current != known) {
            known = current
            codePoints = CodePoints(current)
        }
        cursor = cursor.coerceIn(0, codePoints.size)
        cursor2 = cursor2?.coerceIn(0, codePoints.size)
    }

    /**
     * Records the current state when its text differs from the last recorded one; cursor moves
     * alone record nothing. A new record drops the redo branch, and only undoDepth steps back
     * are kept: with depth 2, typing "a", "b", "c" one per frame keeps "a", "ab" and "abc".
     */
    fun addUndo() {
        check()
        if (undos[undoIndex].codePoints.contentEquals(codePoints)) return
        while (undos.lastIndex > undoIndex) undos.removeAt(undos.lastIndex)
        undos += UndoInfo(codePoints, cursor, cursor2)
        undoIndex++
        while (undos.size > undoDepth.coerceAtLeast(0) + 1) {
            undos.removeAt(0)
            undoIndex--
        }
    }

    // Both first record what changed since the last frame, so that edit is undone too; after a
    // new edit that record has dropped the redo branch and redo does nothing.
    fun undo() {
        addUndo()
        if (undoIndex > 0) restore(undos[--undoIndex])
    }

    fun redo() {
        addUndo()
        if (undoIndex < undos.lastIndex) restore(undos[++undoIndex])
    }

    private fun restore(info: UndoInfo) = write(info.codePoints, info.cursor, info.cursor2)
}
