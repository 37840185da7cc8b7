package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.TextAutoFold
import io.github.u2894638479.kotlinmcui.dsl.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.dsl.ui.TextFoldable
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.size
import io.github.u2894638479.kotlinmcui.text.BaseKey
import io.github.u2894638479.kotlinmcui.text.DslCharStyle
import io.github.u2894638479.kotlinmcui.text.ParentKey
import io.github.u2894638479.kotlinmcui.text.SimpleKey
import io.github.u2894638479.kotlinmcui.text.kotlinmcui
import io.github.u2894638479.kotlinmcui.text.name
import io.github.u2894638479.kotlinmcui.text.string
import io.github.u2894638479.kotlinmcui.text.type
import io.github.u2894638479.kotlinmcui.utils.Simple
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/**
 * title and missing are plain names and greeting takes format arguments when called; the last test
 * reads their paths and translations.
 */
class MyModKey : BaseKey(), ParentKey {
    val title by name
    val missing by name
    val greeting by string("hello")
}

/**
 * MyModKey is registered under the name mymod, which becomes the first part of each of its key
 * paths.
 */
val mymod by type(MyModKey())

/** The box (left, top, right, bottom) of the pixels in rows that match, in GUI px. */
private fun TestHost.ink(rows: IntRange, match: (java.awt.Color) -> Boolean): List<Int> {
    // minOf and maxOf throw on an empty list, so ink fails whenever no pixel in the rows matches.
    val hits = rows.flatMap { y -> (0 until 320).filter { x -> match(pixel(x, y)) }.map { x -> x to y } }
    return listOf(hits.minOf { it.first }, hits.minOf { it.second }, hits.maxOf { it.first }, hits.maxOf { it.second })
}

/**
 * These are loose bounds that accept any strongly red or strongly green pixel rather than one
 * exact colour.
 */
private val red = { c: java.awt.Color -> c.red > 150 && c.green < 90 && c.blue < 90 }
private val green = { c: java.awt.Color -> c.green > 150 && c.red < 90 && c.blue < 90 }

class TextTest {
    @Test
    fun `the three text kinds break lines as built, folded or wrapped, and draw colors, sizes and styles`() {
        val t = TestHost {
            Column {
                TextFlatten(Modifier.height(20.scaled)) { emit("ab", Color.RED); enter(); emit("cd", Color.GREEN) }
                TextFoldable(Modifier.height(40.scaled), horizontalAligner = Aligner.close(Align.LOW)) {
                    emit("ab", Color.RED); enter(); enter(); emit("cd", Color.GREEN)
                }
                TextAutoFold(Modifier.size(20.scaled, 40.scaled)) { emit("WW", Color.RED); emit("W", Color.GREEN) }
                TextFlatten(Modifier.height(40.scaled), horizontalAligner = Aligner.close(Align.HIGH)) {
                    emit("H", Color.RED, 18.scaled, DslCharStyle().italic.shadowed)
                    emit("H", Color.GREEN)
                }
            }
        }
        t.run("frame")
        // flattened: one line, centred
        val (flatRed, flatGreen) = listOf(red, green).map { t.ink(0..19, it) }
        // Green's top lies above red's bottom and its left edge lies past red's right edge, so
        // both runs share one line. The midpoint of the whole run sits at 160 within 2 px.
        assertTrue(flatGreen[1] < flatRed[3] && flatGreen[0] > flatRed[2])
        assertEquals(160.0, (flatRed[0] + flatGreen[2]) / 2.0, 2.0)
        // folded: the empty line between keeps its 9 units; packed to the left
        val (foldRed, foldGreen) = listOf(red, green).map { t.ink(20..59, it) }
        // The red and green tops are 18 px apart, which is the "ab" line plus the empty line at 9
        // units each.
        assertEquals(18, foldGreen[1] - foldRed[1], "$foldRed $foldGreen")
        assertTrue(foldRed[0] <= 1 && foldGreen[0] <= 1)
        // wrapped at width 20: two W fit, the third starts a new line
        val (wrapRed, wrapGreen) = listOf(red, green).map { t.ink(60..99, it) }
        // Green starts below red's bottom, and the red run is over 12 px wide, so both red W share
        // the first line.
        assertTrue(wrapGreen[1] > wrapRed[3] && wrapRed[2] - wrapRed[0] > 12)
        // 18 high, slanted and shadowed next to a plain 9 high one, packed to the right
        val (big, small) = listOf(red, green).map { t.ink(100..139, it) }
        // The big H is about twice the height of the small one, and the small one ends at x 316 or
        // later.
        assertEquals(2.0, (big[3] - big[1]) / (small[3] - small[1]).toDouble(), 0.3)
        assertTrue(small[2] >= 316)
        // The top two rows of the big H start more than 1 px right of its bottom two rows, which
        // is the italic slant. A dark red pixel anywhere in the band shows the shadow.
        assertTrue(t.ink(big[1]..big[1] + 1, red)[0] > t.ink(big[3] - 1..big[3], red)[0] + 1)
        val shadow = { c: java.awt.Color -> c.red in 40..90 && c.green < 20 && c.blue < 20 }
        assertTrue((100..139).any { y -> (0 until 320).any { x -> shadow(t.pixel(x, y)) } })
    }

    @Test
    fun `a char wider than the auto fold width starts at the top, with no blank line above it`() {
        val t = TestHost {
            TextAutoFold(Modifier.size(4.scaled, 40.scaled), verticalAligner = Aligner.close(Align.LOW)) {
                emit("WW", Color.RED)
            }
        }
        t.run("frame")
        // The widget's top is at y 80. Ink starting before 83 shows there is no blank line above
        // the first W, and ink past 92 shows the second W went to a line below it.
        val box = t.ink(0..199, red)
        assertTrue(box[1] < 80 + 3 && box[3] > 80 + 12, "$box")
    }

    @Test
    fun `Simple Text draws the text its lambda gives`() {
        val t = TestHost {
            Column {
                Simple.Text { "Hello" }
                TextFlatten { emit("Hello") }
            }
        }
        t.run("frame")
        val white = { c: java.awt.Color -> c.red > 200 && c.green > 200 && c.blue > 200 }
        val (simple, flat) = listOf(t.ink(0..99, white), t.ink(100..199, white))
        // Both texts share their left and right edges, and the second starts exactly 100 px lower.
        assertEquals(listOf(simple[0], simple[2]), listOf(flat[0], flat[2]))
        assertEquals(simple[1] + 100, flat[1])
    }

    @Test
    fun `a mod's key tree translates through its own language file`() {
        // The path joins the type and property names, and a missing translation falls back to that
        // path. greeting fills in its two arguments, and kotlinmcui is a built-in tree. A
        // SimpleKey never placed under a type throws when asked for its path.
        assertEquals("mymod.title", mymod.title.path)
        assertEquals("My Mod", mymod.title())
        assertEquals("mymod.missing", mymod.missing())
        assertEquals("Hello, Steve: 3", mymod.greeting("Steve", 3))
        assertEquals("Edit box", kotlinmcui.narration.editabletext())
        assertFailsWith<IllegalStateException> { SimpleKey().path }
    }
}
