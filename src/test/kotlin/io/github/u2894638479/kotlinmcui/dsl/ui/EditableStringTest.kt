/*
 * Checks EditableString, which edits a string read and written through a StableRW delegate, keeps
 * a cursor and an optional second cursor that marks a selection, and records undo states. Each
 * test calls the editor and then reads the backing Text directly, so it checks what was written
 * back as well as the cursor fields.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.prop.StableRW
import kotlin.reflect.KProperty
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class EditableStringTest {
    /**
     * A plain var behind the delegate, so a test can also change the string without going through
     * the editor, as backspaceAndDelete and checkAfterOutsideChange do.
     */
    private class Text(var value: String) : StableRW<String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            this.value = value
        }
    }

    @Test
    fun insertReplacesSelection() {
        val t = Text("hello")
        val e = EditableString(t)
        // anchor after the cursor: the range is still 1..3
        e.cursor = 1; e.cursor2 = 4
        assertEquals(1..3, e.range)
        // The selected "ell" is replaced, and the cursor ends after the new char at 2 with no
        // selection left.
        e.insert('X')
        assertEquals("hXo", t.value)
        assertEquals(2, e.cursor); assertNull(e.cursor2); assertNull(e.range)
        e.cursor2 = 0
        // The selection 0..1 ("hX") is replaced and \r\n is stored as one \n, so the cursor lands
        // at 5, after the five code points of "ab\ncd".
        e.insert("ab\r\ncd")
        assertEquals("ab\ncdo", t.value)
        assertEquals(5, e.cursor)
        e.cursor2 = 6
        // With no argument, insert only removes the selection, here the "o" at 5.
        e.insert()
        assertEquals("ab\ncd", t.value)
        e.cursor2 = 5
        assertNull(e.range)
    }

    @Test
    fun backspaceAndDelete() {
        val t = Text("abcd")
        val e = EditableString(t)
        e.cursor = 0
        val before = e.codePoints
        e.backspace()
        assertTrue(before == e.codePoints)
        e.delete()
        assertEquals("bcd", t.value); assertEquals(0, e.cursor)
        e.cursor = 3
        val end = e.codePoints
        e.delete()
        assertTrue(end == e.codePoints)
        e.backspace()
        assertEquals("bc", t.value); assertEquals(2, e.cursor)
        t.value = "abcdef"
        e.cursor = 4; e.cursor2 = 1
        // The selection is 1..3 whichever cursor is lower, so "bcd" goes and the cursor moves to
        // its start.
        e.backspace()
        assertEquals("aef", t.value); assertEquals(1, e.cursor)
        e.cursor2 = 3
        e.delete()
        assertEquals("a", t.value); assertEquals(1, e.cursor)
    }

    @Test
    fun undoRedoDepthAndBranch() {
        val t = Text("")
        val e = EditableString(t)
        e.undoDepth = 2
        for (c in "abc") { e.insert(c); e.addUndo() }
        e.cursor = 0; e.addUndo()
        e.undo(); e.undo(); e.undo()
        assertEquals("a", t.value); assertEquals(1, e.cursor)
        e.redo()
        assertEquals("ab", t.value); assertEquals(2, e.cursor)
        e.insert('z'); e.addUndo()
        e.redo()
        assertEquals("abz", t.value)
        // "abc" is gone: undo reaches "ab" and redo comes back to "abz"
        e.undo()
        assertEquals("ab", t.value)
        e.redo(); e.redo()
        assertEquals("abz", t.value)
        // an edit not yet recorded by a frame is undone as well
        e.insert('y')
        e.undo()
        assertEquals("abz", t.value)
        e.redo()
        assertEquals("abzy", t.value)
    }

    @Test
    fun checkAfterOutsideChange() {
        val t = Text("hello")
        val e = EditableString(t)
        e.cursor = 5; e.cursor2 = 3
        t.value = "ab"
        // Both cursors are clamped to the new length: 5 and 3 become 2.
        e.check()
        assertEquals(2, e.codePoints.size); assertEquals(2, e.cursor); assertEquals(2, e.cursor2)
        t.value = "xyz"
        // check left both cursors at 2, which is an empty selection, so "!" goes in at 2 of "xyz".
        e.insert('!')
        assertEquals("xy!z", t.value)
    }

    @Test
    fun surrogatePairIsOneCodePoint() {
        val t = Text("a\uD83D\uDE00b")
        val e = EditableString(t)
        assertEquals(3, e.codePoints.size)
        e.cursor = 2
        // Backspace at 2 removes both halves of the pair at once.
        e.backspace()
        assertEquals("ab", t.value); assertEquals(1, e.cursor)
        // typed as two chars, the halves join into one code point
        e.insert('\uD83D'); e.insert('\uDE01')
        assertEquals(3, e.codePoints.size); assertEquals(2, e.cursor)
        e.cursor = 1
        e.delete()
        assertEquals("ab", t.value)
    }
}
