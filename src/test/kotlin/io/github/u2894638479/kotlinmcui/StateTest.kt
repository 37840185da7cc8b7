/*
 * Checks how local, stable and static state keep values between builds, and how the animation
 * helpers move values over time. The host drives each test with frame, wait, close and open
 * commands. Each page appends to a list or draws on every build, so the assertions read one entry
 * or one pixel measurement per frame. The wait commands put a set number of milliseconds between
 * frames, which lets animations be sampled part-way and after their 400 ms.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.decorator.animateHeight
import io.github.u2894638479.kotlinmcui.dsl.decorator.animateWidth
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.dsl.stable
import io.github.u2894638479.kotlinmcui.dsl.static
import io.github.u2894638479.kotlinmcui.dsl.ui.Box
import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.Row
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.minSize
import io.github.u2894638479.kotlinmcui.modifier.weight
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.setValue
import io.github.u2894638479.kotlinmcui.test.TestAnimationPage
import kotlinx.coroutines.Job
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.milliseconds
import java.awt.Color as Pixel

class StateTest {
    @Test
    fun `local state lives while built, stable while the screen is open, static across screens`() {
        var built = true
        val seen = mutableListOf<String>()
        val t = TestHost {
            // built takes the counter box out for one frame and puts it back, which separates
            // local state, kept only while the box stays built, from stable state.
            if (built) Box(id = "counter") {
                var local by local { 0 }
                var stable by stable { 0 }
                var static by static { 0 }
                seen += "${++local} ${++stable} ${++static}"
            }
        }
        // Two frames give "1 1 1" and "2 2 2", and the frame without the box adds nothing.
        // Rebuilding restarts local at 1 while stable and static go on to 3. After close and
        // reopen only static goes on, to 4.
        t.run("frame 2")
        built = false
        t.run("frame")
        built = true
        t.run("frame", "close", "open test", "frame")
        assertEquals(listOf("1 1 1", "2 2 2", "1 3 3", "1 1 4"), seen)
    }

    @Test
    fun `an animatableD write is shown part-way at half the duration and at the target after it`() {
        var target = 0.0
        val shown = mutableListOf<Double>()
        val t = TestHost {
            // shown takes the value at the start of each build, so the first two entries are both
            // 0.0. The write of 1.0 in the second frame shows only from the third frame, 200 ms
            // into the 400 ms run. The fourth frame, 450 ms in, is at the target.
            var value by local.animatableD(400.milliseconds) { 0.0 }
            shown += value
            // Written every frame: writing the same target again must not restart the animation.
            value = target
        }
        t.run("frame")
        target = 1.0
        t.run("frame", "wait 200", "frame", "wait 250", "frame")
        assertEquals(listOf(0.0, 0.0), shown.take(2))
        assertTrue(shown[2] > 0.05 && shown[2] < 0.99, "part-way: ${shown[2]}")
        assertEquals(1.0, shown[3])
    }

    @Test
    fun `animateWidth and animateHeight grow a box to its new content size over the duration`() {
        var size = 20.0
        val t = TestHost {
            // Weight 0 keeps each at its minimum size, packed at the top left.
            Row { Column(Modifier.weight(0.0)) {
                Box(Modifier.weight(0.0)) { ColorRect(Modifier.minSize(size.px, size.px), Color.RED, "content") }
                    .animateWidth(400.milliseconds).animateHeight(400.milliseconds)
            } }
        }
        // These count red pixels along row 5 and down column 5, which measures the box's drawn
        // width and height in GUI px.
        fun redWidth() = (0 until 320).count { t.pixel(it, 5) == Pixel.RED }
        fun redHeight() = (0 until 200).count { t.pixel(5, it) == Pixel.RED }
        // The frame that first sees the size of 120 still draws 20 by 20. 200 ms later both sides
        // lie strictly between, and 450 ms in they have reached 120.
        t.run("frame")
        size = 120.0
        t.run("frame")
        assertEquals(20 to 20, redWidth() to redHeight())
        t.run("wait 200", "frame")
        assertTrue(redWidth() in 21..118 && redHeight() in 21..118, "part-way: ${redWidth()} x ${redHeight()}")
        t.run("wait 250", "frame")
        assertEquals(120 to 120, redWidth() to redHeight())
    }

    @Test
    fun `the TestAnimationPage swings its button once a second until the screen closes`() {
        val t = TestHost { TestAnimationPage(this) }
        val background = Pixel(48, 56, 64)
        // Frames 1.1 s apart sample two swings of the page's button. Pixels at x 105 and 215 on
        // row 30 tell which end of the button hangs lower.
        t.run("frame", "frame", "wait 1100", "frame")
        // At -0.3 rad the button's left end hangs below its right end, at 0.3 the other way round.
        assertTrue(t.pixel(105, 30) != background && t.pixel(215, 30) == background)
        t.run("wait 1100", "frame")
        assertTrue(t.pixel(105, 30) == background && t.pixel(215, 30) != background)
        val screen = t.host.screen!!.dslScreen
        // The screen's coroutine scope has exactly one child job here, and closing the screen must
        // leave it cancelled.
        val loop = screen.dataStore.coroutineScope.coroutineContext[Job]!!.children.single()
        t.run("close")
        assertTrue(loop.isCancelled)
    }

    @Test
    fun `equal bindings in one frame keep their own values, apart from a child with an Int id`() {
        val seen = mutableListOf<String>()
        fun DslContext.counter(name: String) {
            var c by local { 0 }
            seen += "$name=${++c}"
        }
        val t = TestHost {
            Box(id = "collide") {
                // Both counter calls reach local from the same source line, and the two child
                // Boxes use Int ids 0 and 1; each still keeps its own count.
                counter("first")
                counter("second")
                repeat(2) { i -> Box(id = i) { counter("child$i") } }
            }
        }
        t.run("frame 3")
        val names = listOf("first", "second", "child0", "child1")
        // The expected list holds first, second, child0 and child1 at 1, then all four at 2, then
        // at 3, in build order.
        assertEquals((1..3).flatMap { n -> names.map { "$it=$n" } }, seen)
    }
}
