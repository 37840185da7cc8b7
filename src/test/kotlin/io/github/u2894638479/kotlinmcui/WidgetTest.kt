package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.decorator.highlightBox
import io.github.u2894638479.kotlinmcui.dsl.stable
import io.github.u2894638479.kotlinmcui.dsl.ui.BackgroundImage
import io.github.u2894638479.kotlinmcui.dsl.ui.Box
import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.EditableText
import io.github.u2894638479.kotlinmcui.dsl.ui.Image
import io.github.u2894638479.kotlinmcui.dsl.ui.Item
import io.github.u2894638479.kotlinmcui.dsl.ui.LazyColumn
import io.github.u2894638479.kotlinmcui.dsl.ui.Row
import io.github.u2894638479.kotlinmcui.dsl.ui.Slider
import io.github.u2894638479.kotlinmcui.dsl.ui.editBoxBackground
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.image.ImageStrategy
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.modifier.size
import io.github.u2894638479.kotlinmcui.prop.getValue
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import java.awt.Color as Awt

class WidgetTest {
    @Test
    fun `an edit box takes focus, typing, cursor keys, selection, the clipboard and undo`() {
        var text = ""
        val t = TestHost {
            // The stable prop is copied into text on each build. edit runs its commands plus one
            // frame and returns that copy.
            val prop = stable { "" }
            val value by prop
            text = value
            EditableText(Modifier.size(200.scaled, 20.scaled), prop, id = "edit").editBoxBackground()
        }
        fun edit(vararg commands: String) = t.run(*commands, "frame").let { text }
        // Treats any pixel with red above 200 inside the box's area, x 59 to 260 and y 92 to 108,
        // as the cursor.
        val cursorShown = { (59..260).any { x -> (92..108).any { y -> t.pixel(x, y).red > 200 } } }
        // Typing, select-all and Backspace before the box is focused leave it empty. The click
        // then focuses it and the cursor shows; 600 ms later it is hidden.
        assertEquals("", edit("frame", "type abc", "key 65 ctrl", "key 259", "click 100 100"))
        assertTrue(cursorShown())
        t.run("wait 600", "frame")
        assertFalse(cursorShown())
        assertEquals("hello", edit("type hello"))
        // Two lefts put the cursor between "hel" and "lo" for the X. Home and End then wrap the
        // line in angle brackets, and Enter starts a new line.
        assertEquals("helXlo", edit("key 263", "key 263", "type X"))
        assertEquals("<helXlo>", edit("key 268", "type <", "key 269", "type >"))
        assertEquals("<helXlo>\nab", edit("key 257", "type ab"))
        // Up from column 2 of "ab" lands after "<h", where U goes. Down from column 3 goes to the
        // end of the two-char "ab", where D goes.
        assertEquals("<hUelXlo>\nabD", edit("key 265", "type U", "key 264", "type D"))
        // Two shift-lefts select "bD". ctrl-C copies it and ctrl-X cuts it, so the clipboard is
        // printed twice.
        assertEquals("<hUelXlo>\na", edit("key 263 shift", "key 263 shift", "key 67 ctrl", "key 88 ctrl"))
        assertTrue(t.out.endsWith("clipboard bD\nclipboard bD\n"))
        // Home then ctrl-V pastes "bD" at the line's start. Backspace removes the D before the
        // cursor and Delete the a after it. ctrl-Z restores the a, and ctrl-shift-Z takes it out
        // again.
        assertEquals("<hUelXlo>\nbDa", edit("key 268", "key 86 ctrl"))
        assertEquals("<hUelXlo>\nba", edit("key 259"))
        assertEquals("<hUelXlo>\nb", edit("key 261"))
        assertEquals("<hUelXlo>\nba", edit("key 90 ctrl"))
        assertEquals("<hUelXlo>\nb", edit("key 90 ctrl shift"))
        assertEquals("new", edit("key 65 ctrl", "type new"))
        // Dragging from x 61 to 259 selects all of "new", which ctrl-C copies. A click at x 61
        // then puts the cursor before the text.
        edit("down 61 100", "move 259 100", "up 259 100", "key 67 ctrl")
        assertTrue(t.out.endsWith("clipboard new\n"))
        assertEquals(">new", edit("click 61 100", "type >"))
    }

    @Test
    fun `copy and cut take whole code points`() {
        val t = TestHost { EditableText(Modifier.size(200.scaled, 20.scaled), id = "edit") }
        // The third character is one code point written as two UTF-16 units. After Home, two
        // shift-rights select the a and that code point, three units in all, and ctrl-X cuts
        // exactly those.
        t.run("frame", "click 100 100", "type a\uD83D\uDE00bc", "key 65 ctrl", "key 67 ctrl")
        t.run("key 268", "key 262 shift", "key 262 shift", "key 88 ctrl")
        assertTrue(t.out.endsWith("clipboard a\uD83D\uDE00bc\nclipboard a\uD83D\uDE00\n"))
    }

    @Test
    fun `sliders of all three forms follow the pointer and, in key mode, the arrow keys of their axis`() {
        var norm = 0.0
        var stepped = 0
        var mapped = 0.0
        val t = TestHost {
            // The row is 128 by 108 and centred. The two horizontal sliders are hit at y 90 and y
            // 110, and the vertical one at x 214.
            Row(Modifier.size(128.scaled, 108.scaled)) {
                Column(Modifier.size(108.scaled, 40.scaled)) {
                    val n = stable { 0.5 }; val nv by n; norm = nv
                    Slider(Modifier.size(108.scaled, 20.scaled), Axis.Horizontal, n, id = "norm") {}
                    val s = stable { 0 }; val sv by s; stepped = sv
                    Slider(Modifier.size(108.scaled, 20.scaled), Axis.Horizontal, 0..10 step 2, s, id = "int") {}
                }
                val m = stable { 15.0 }; val mv by m; mapped = mv
                Slider(Modifier.size(20.scaled, 108.scaled), Axis.Vertical, 10.0..20.0, m, id = "double") {}
            }
        }
        t.run("frame", "click 125 90", "frame")
        assertEquals(0.25, norm)
        // Dragging past either end clamps the value to 1.0 or 0.0.
        t.run("down 125 90", "move 300 90", "frame")
        assertEquals(1.0, norm)
        t.run("move 0 90", "up 0 90", "move 125 90", "frame")
        assertEquals(0.0, norm)
        // A click on the stepped slider lands on a multiple of 2 in 0..10, here 4. Enter turns on
        // key mode, where right, right, left give one step up to 6. End jumps to 10; Enter then
        // leaves key mode, and the left after it changes nothing.
        t.run("click 137 110", "frame")
        assertEquals(4, stepped)
        t.run("key 257", "key 262", "key 262", "key 263", "frame")
        assertEquals(6, stepped)
        t.run("key 269", "key 257", "key 263", "frame")
        assertEquals(10, stepped)
        // The vertical slider maps to 10.0..20.0, and a click at y 125 gives 17.5. In key mode the
        // right key is ignored on this axis and down adds one step of 0.625, to 18.125; Home goes
        // to the low end, 10.0.
        t.run("click 214 125", "frame")
        assertEquals(17.5, mapped)
        t.run("key 257", "key 262", "key 264", "frame")
        assertEquals(18.125, mapped)
        t.run("key 268", "frame")
        assertEquals(10.0, mapped)
        // Four button sounds are printed across the whole sequence.
        assertEquals(4, t.out.lines().count { it == "sound button" })
    }

    @Test
    fun `a lazy column scrolls within its ends, animated and clipped, and hands the rest to its parent`() {
        val built = sortedSetOf<Int>()
        val t = TestHost {
            LazyColumn(id = "outer") {
                // The outer column holds a 60 px head at the top, then the inner 100 px column of
                // twenty 20 px rows from y 60 to 160, then the tail from y 160.
                ColorRect(Modifier.size(300.scaled, 60.scaled), Color.BLACK, "head")
                LazyColumn(Modifier.size(200.scaled, 100.scaled), id = "inner") {
                    for (i in 0 until 20) Box(Modifier.height(20.scaled), i) {
                        built += i
                        ColorRect(color = Color(i * 12, 100, 0), id = "item")
                    }
                }
                ColorRect(Modifier.size(300.scaled, 100.scaled), Color.WHITE, "tail")
            }
        }
        // Reads the row index back from the pixel at x 160. Rows are drawn with red i * 12 and
        // green 100, and anything else gives null.
        fun item(y: Int) = t.pixel(160, y).let { if (it.green == 100) it.red / 12 else null }
        t.run("frame")
        // Only rows 0 to 4, the ones inside the inner column's 100 px, are built on the first
        // frame.
        assertEquals(setOf(0, 1, 2, 3, 4), built)
        assertEquals(listOf(0, 4), listOf(item(65), item(155)))
        // Right after the scroll the view has not moved yet. After 400 ms row 1 shows at y 65 and
        // row 6 at y 155, and the tail at y 165 is untouched, so the inner column took the whole
        // scroll.
        t.run("scroll 160 100 -1", "frame")
        assertEquals(0, item(61))
        t.run("wait 400", "frame")
        assertEquals(listOf(1, 6), listOf(item(65), item(155)))
        assertEquals(Awt.WHITE, t.pixel(160, 165))
        // The large scroll brings rows 15 and 19 to y 5 and y 95, above the inner column's first
        // top of 60, so the part left over moved the outer column. Scrolling back up at y 50
        // returns the head and row 0 to their places.
        t.run("scroll 160 100 -20", "wait 400", "frame")
        assertEquals(listOf(15, 19), listOf(item(5), item(95)))
        assertEquals(Awt.WHITE, t.pixel(160, 199))
        t.run("scroll 160 50 100", "wait 400", "frame")
        assertEquals(Awt.BLACK, t.pixel(160, 30))
        assertEquals(0, item(65))
    }

    /**
     * Fifty rows 16 high, padded 10 on each side, in a 160 by 100 list. Each row adds its index to
     * built when it is built.
     */
    private fun DslContext.fiftyRows(built: MutableList<Int>) =
        LazyColumn(Modifier.size(160.scaled, 100.scaled), id = "list") {
            for (i in 0 until 50) Box(Modifier.height(16.scaled).padding(horizontal = 10.scaled), i) {
                built += i
                ColorRect(color = Color(200, i * 5, 0), id = "fill")
            }
        }

    @Test
    fun `a lazy column places its rows across its width once, as a Box does`() {
        val t = TestHost { fiftyRows(mutableListOf()) }
        t.run("frame")
        // The list spans x 80 to 240 and y 50 to 150, so row 0 covers y 50 to 66. Its fill runs
        // from 80 + 10 to 240 - 10 - 1, which gives 90..229.
        val row0 = (0 until 320).filter { t.pixel(it, 55) == Awt(200, 0, 0) }
        assertEquals(90..229, row0.first()..row0.last())
    }

    @Test
    fun `one wheel notch builds only the rows from the first shown to the bottom of the moved viewport`() {
        val built = mutableListOf<Int>()
        val t = TestHost { fiftyRows(built) }
        t.run("frame")
        // The viewport is 100 high, so rows 0 to 6 are built; row 6 spans 96 to 112.
        assertEquals((0..6).toList(), built)
        built.clear()
        // 30 down: the viewport then ends at 130, inside row 8.
        t.run("scroll 160 100 -1")
        assertTrue(built.isNotEmpty() && built.all { it <= 8 }, "$built")
    }

    @Test
    fun `rows of two lazy columns are keyed under their own column`() {
        val t = TestHost {
            Row {
                // Both columns give their rows the same Int ids 0 to 19. Hovering row 0 of the
                // left column at (80, 10) must light only that row, not row 0 of the right column
                // at x 240.
                for (side in listOf("left", "right")) LazyColumn(Modifier.size(160.scaled, 200.scaled), id = side) {
                    for (i in 0 until 20) ColorRect(Modifier.height(20.scaled), Color(40, 40, 40 + 10 * i), i)
                        .highlightBox(color = Color(255, 255, 0))
                }
            }
        }
        t.run("move 80 10", "frame")
        assertEquals(Awt.YELLOW, t.pixel(80, 0))
        assertNotEquals(Awt.YELLOW, t.pixel(240, 0))
    }

    @Test
    fun `images are clipped, tiled, tinted and highlighted`() {
        val quad = ImageHolder("assets/test/quad.png", 16, 16)
        val t = TestHost {
            Column {
                Image(Modifier.size(10.scaled, 12.scaled), quad, id = "clip")
                // This one is tiled and tinted grey 128, which takes a full channel down to 128.
                // The next row draws the same image as a box background.
                Image(Modifier.size(40.scaled, 20.scaled), quad, Color(128, 128, 128), ImageStrategy.repeat(1.0), "tiled")
                Box(Modifier.size(40.scaled, 20.scaled)) { BackgroundImage(quad) }
                Image(Modifier.size(20.scaled, 20.scaled), quad, id = "lit").highlightBox()
            }
        }
        t.run("frame")
        val background = t.pixel(0, 0)
        // The 10 by 12 clipped image at x 155 to 165 shows red, green and blue at these points,
        // and the background past its right edge at x 167.
        assertEquals(listOf(Awt.RED, Awt.GREEN, Awt.BLUE, background), listOf(t.pixel(157, 2), t.pixel(163, 2), t.pixel(157, 10), t.pixel(167, 2)))
        assertEquals(listOf(Awt(128, 0, 0), Awt(0, 128, 0), Awt(128, 0, 0), Awt(128, 0, 0)), listOf(142, 150, 158, 174).map { t.pixel(it, 14) })
        assertEquals(listOf(Awt(63, 0, 0), Awt(0, 63, 0)), listOf(142, 150).map { t.pixel(it, 34) })
        // The lit image shows red at (152, 55), with the background just outside it at (149, 60).
        // Hovering turns the red to (255, 50, 50) and the outside pixel to the highlight box's
        // white.
        assertEquals(listOf(Awt.RED, background), listOf(t.pixel(152, 55), t.pixel(149, 60)))
        t.run("move 152 55", "frame")
        assertEquals(listOf(Awt(255, 50, 50), Awt.WHITE), listOf(t.pixel(152, 55), t.pixel(149, 60)))
    }

    @Test
    fun `an item stack shows its count, damage bar and enchanted look`() {
        val t = TestHost {
            Row(Modifier.size(64.scaled, 32.scaled)) {
                // The first stack has count 64, damage 0.25 and the enchanted flag; the second is
                // a single apple with none of these.
                Item(Modifier.size(32.scaled, 32.scaled), "minecraft:apple", 64, 0.25, true, "rich")
                Item(Modifier.size(32.scaled, 32.scaled), "minecraft:apple", 1, id = "plain")
            }
        }
        t.run("frame")
        // Pixels at the same offset in the two stacks differ. Along y 113 the first stack has a
        // black bar pixel at x 157 and a non-black one at x 131, where the plain stack matches its
        // own neighbour.
        assertNotEquals(t.pixel(155, 88), t.pixel(187, 88))
        assertEquals(listOf(Awt.BLACK, t.pixel(187, 113)), listOf(t.pixel(157, 113), t.pixel(189, 113)))
        assertNotEquals(Awt.BLACK, t.pixel(131, 113))
        // Looks for a strongly blue pixel in the 15 by 10 corner area starting at x0; only the
        // stack of 64 has one.
        val count = { x0: Int -> (x0..x0 + 14).any { x -> (103..112).any { y -> t.pixel(x, y).blue > 240 } } }
        assertEquals(listOf(true, false), listOf(count(143), count(175)))
    }
}
