package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.closeScreen
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.decorator.highlightBox
import io.github.u2894638479.kotlinmcui.dsl.decorator.move
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.dsl.ui.Box
import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.Row
import io.github.u2894638479.kotlinmcui.dsl.ui.Slider
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.size
import io.github.u2894638479.kotlinmcui.utils.Simple
import io.github.u2894638479.kotlinmcui.utils.Simple.simpleTooltip
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import java.awt.Color as Pixel

class InputTest {
    /**
     * Key of the focused id on the open screen, or null when no screen is open or nothing holds
     * focus; the Tab test reads it after every command.
     */
    private val TestHost.focused get() = host.screen?.dslScreen?.dataStore?.focused?.key
    /**
     * Counts printed lines that equal "sound button" exactly.
     */
    private fun TestHost.sounds() = out.lines().count { it == "sound button" }

    /** A 40 px square that logs what reaches it; highlightable and focusable, white while highlighted. */
    private fun DslContext.probe(log: MutableList<String>) = collect(object :
        DslComponent by DslComponentImpl(newChildId("probe"), Modifier.size(40.px, 40.px), this) {
        // Both flags are on, so the probe can take hover and focus, and its render turns white
        // whenever isHighlighted reports true.
        override val highlightable get() = true
        override val focusable get() = true
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) =
            backend.fillRect(renderParam, instance.rect, if (instance.isHighlighted()) Color.WHITE else Color.BLUE)
        override fun globalHoverChanged(newHover: DslId?) { log += "hover ${newHover?.key}" }
        override fun globalFocusChanged(newFocus: DslId?) { log += "focus ${newFocus?.key}" }
        // The mouse and key handlers return the result of log.add, which is true for a mutable
        // list. mouseScrollVertical returns 1.0, and the last test reads that 1.0 back from the
        // screen.
        override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) = log.add("down $mouse $mouseButton")
        override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) = log.add("up $mouse")
        override fun mouseMove(mouse: Position) { log += "move $mouse" }
        override fun mouseScrollVertical(mouse: Position, amount: Double) = 1.0.also { log += "scroll $mouse $amount" }
        override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int) = log.add("key $key ${eventModifier.ctrl} ${eventModifier.shift}")
        override fun charTyped(eventModifier: EventModifier, c: Char) = log.add("char $c")
        override fun dropFiles(mouse: Position, files: Array<Path>) = log.add("drop $mouse ${files.toList()}")
    })

    @Test
    fun `a button clicks once with the sound, an inactive one does nothing, hover highlights it and Enter runs it`() {
        var clicks = 0
        var inactiveClicks = 0
        val t = TestHost { Column { Simple.Button("Go") { clicks++ }; Simple.Button("Off", active = false) { inactiveClicks++ } } }
        // The column stacks Go around y 12 and Off around y 36. With the mouse on Go it draws grey
        // 160; with the mouse away it drops to 110, and the inactive Off draws 60.
        t.run("move 160 12", "frame")
        assertEquals(Pixel(160, 160, 160), t.pixel(20, 12))
        t.run("move 160 100", "frame")
        assertEquals(Pixel(110, 110, 110), t.pixel(20, 12))
        assertEquals(Pixel(60, 60, 60), t.pixel(20, 36))
        // The click on Off adds nothing. Tab (258) and Enter (257) then run Go a second time, so
        // Go counts two clicks and two button sounds are printed.
        t.run("click 160 12", "click 160 36", "key 258", "key 257")
        assertEquals(2 to 0, clicks to inactiveClicks)
        assertEquals(2, t.sounds())
    }

    @Test
    fun `hover and focus follow the mouse, highlight what they name and reach every component`() {
        val log = mutableListOf<String>()
        val t = TestHost {
            Row {
                ColorRect(color = Color.GREEN, id = "box").highlightBox()
                Box { Box { probe(log) } }
            }
        }
        // The probe sits right of the green box in the row, and hovering it at (230, 100) turns it
        // white. After the click focuses it, it stays white with the mouse over the box, because
        // focus alone still highlights it.
        t.run("move 230 100", "frame")
        assertEquals(Pixel.WHITE, t.pixel(230, 100))
        t.run("click 230 100", "move 60 100", "frame")
        assertEquals(Pixel.WHITE, t.pixel(230, 100))
        // Clicking the green box clears the focus to null; with neither hover nor focus the probe
        // is blue again. The log shows the probe heard every change even though it sits two Boxes
        // deep.
        t.run("click 60 100", "move 10 10", "frame")
        assertEquals(Pixel.BLUE, t.pixel(230, 100))
        assertEquals(listOf("hover probe", "focus probe", "hover box", "focus null"),
            log.filter { it.startsWith("hover") || it.startsWith("focus") })
    }

    @Test
    fun `Tab and the arrow keys move the focus through rows and columns`() {
        val t = TestHost {
            Column {
                Row { Simple.Button("A", id = "a") {}; Simple.Button("B", id = "b") {} }
                Row { Simple.Button("C", id = "c") {}; Simple.Button("D", id = "d") {} }
            }
        }
        // Each command runs and the focused key is read after it. Shift-Tab from nothing goes to
        // the last button d, Tab wraps to a and then moves to b, shift-Tab goes back to a. Then
        // right goes to b, down to c, left stays on c at the row's start, right goes to d and up
        // to a.
        val seen = listOf("frame", "key 258 shift", "key 258", "key 258", "key 258 shift", "key 262", "key 264", "key 263", "key 262", "key 265")
            .map { t.run(it); t.focused }
        assertEquals(listOf(null, "d", "a", "b", "a", "b", "c", "c", "d", "a"), seen)
    }

    @Test
    fun `a simple tooltip, with or without a title, is drawn next to the mouse`() {
        val t = TestHost {
            Column {
                with(Simple) { ColorRect(color = Color.RED, id = "plain").simpleTooltip("Tip") }
                with(Simple) { ColorRect(color = Color.GREEN, id = "titled").simpleTooltip("Title", "Text") }
            }
        }
        // True when a pixel of colour (80, 0, 255) lies in the 41 by 41 GUI px square that starts
        // at the point and reaches right and down.
        fun tooltipNear(x: Int, y: Int) = (x..x + 40).any { i -> (y..y + 40).any { t.pixel(i, it) == Pixel(80, 0, 255) } }
        t.run("move 40 20", "frame")
        assertTrue(tooltipNear(40, 20))
        t.run("move 200 120", "frame")
        assertTrue(tooltipNear(200, 120) && !tooltipNear(40, 20))
    }

    @Test
    fun `narration tells of the focused widget, else of the one under the mouse`() {
        val t = TestHost { Column { Simple.Button("Go") {}; Slider(axis = Axis.Horizontal, id = "s") { Simple.Text { "Volume" } } } }
        // With nothing focused, narrate describes what lies under the mouse: first Go, then the
        // slider named by its Volume text. After Tab focuses Go, narration names Go even though
        // the mouse still rests on the slider.
        t.run("frame", "move 160 12", "narrate", "move 160 150", "narrate", "key 258", "narrate")
        assertEquals(listOf("narration Go Button", "narration Volume Slider", "narration Go Button"),
            t.out.lines().filter { it.startsWith("narration") })
    }

    @Test
    fun `a custom component gets every input event in its own coordinates`() {
        val log = mutableListOf<String>()
        // The move shifts the probe 30 right and 20 down, and its events arrive with the mouse
        // less that offset: input at (190, 120) reaches it as (160, 100).
        val t = TestHost { Box { probe(log).move(30.px, 20.px) } }
        t.run("frame", "click 190 120 right", "scroll 190 120 2", "key 65 ctrl shift", "type h", "drop 190 120 /tmp/a.txt")
        val at = Position(160.px, 100.px)
        assertEquals(listOf("move $at", "down $at Right", "up $at", "scroll $at 2.0", "key 65 true true", "char h", "drop $at [/tmp/a.txt]"),
            log.filter { !it.startsWith("hover") && !it.startsWith("focus") })
    }

    @Test
    fun `closeScreen in an onClick closes the screen`() {
        val t = TestHost { Simple.Button("Close") { closeScreen() } }
        t.run("frame", "click 160 100")
        assertTrue(t.out.contains("closed Test"))
        assertNull(t.host.screen)
    }

    @Test
    fun `a click needs a left press and release on the button, and scrolls return what is left`() {
        var clicks = 0
        val log = mutableListOf<String>()
        val t = TestHost { Column { Simple.Button("Go") { clicks++ }; Box { probe(log) } } }
        // None of these is a click. The first press ends off Go, the second starts off it, and the
        // last uses the right button, so clicks stays 0.
        t.run("frame", "down 160 12", "up 160 150", "down 160 150", "up 160 12", "click 160 12 right")
        assertEquals(0, clicks)
        val screen = t.host.screen!!.dslScreen
        // Over the probe the screen returns the probe's 1.0. At (10, 150), away from the probe,
        // nothing takes the scroll and the whole 3.0 comes back.
        assertEquals(1.0, screen.mouseScrollVertical(Position(160.px, 110.px), 3.0))
        assertEquals(3.0, screen.mouseScrollVertical(Position(10.px, 150.px), 3.0))
    }
}
