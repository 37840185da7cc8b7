package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.math.Color
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HostTest {
    @Test
    fun `a screen opened through the stand-in backend draws its frame and reports bad input`() {
        val t = TestHost { ColorRect(color = Color.RED, id = "red") }
        // The commands run in order, so the last move comes after close and meets no open screen.
        t.run("frame", "bogus", "move x 1", "close", "move 1 1")
        assertEquals(java.awt.Color.RED, t.pixel(100, 100))
        assertTrue(t.out.contains("error: unknown command: bogus"))
        assertTrue(t.out.contains("error: not a number: x"))
        assertTrue(t.out.contains("closed Test"))
        assertTrue(t.out.contains("error: no open screen"))
    }
}
