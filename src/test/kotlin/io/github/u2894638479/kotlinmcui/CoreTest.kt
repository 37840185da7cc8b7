/*
 * Builds small pages in a TestHost, drives it with text commands ("frame", "move x y", "click x
 * y") through run, and checks the result by sampling pixels with pixel. The tests cover layout by
 * size, padding, minimum and weight; HUD overlays; the entry loader's hook order; render and
 * layout decorators; transforms with their hit testing; and popups. Expected colours are given as
 * AWT colours, and library colours are turned into AWT ones by awt before comparing.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.decorator.background
import io.github.u2894638479.kotlinmcui.dsl.decorator.backgroundImage
import io.github.u2894638479.kotlinmcui.dsl.decorator.clickable
import io.github.u2894638479.kotlinmcui.dsl.decorator.containerBackground
import io.github.u2894638479.kotlinmcui.dsl.decorator.heightRate
import io.github.u2894638479.kotlinmcui.dsl.decorator.highlightBox
import io.github.u2894638479.kotlinmcui.dsl.decorator.hoverMask
import io.github.u2894638479.kotlinmcui.dsl.decorator.mask
import io.github.u2894638479.kotlinmcui.dsl.decorator.move
import io.github.u2894638479.kotlinmcui.dsl.decorator.outline
import io.github.u2894638479.kotlinmcui.dsl.decorator.renderScissor
import io.github.u2894638479.kotlinmcui.dsl.decorator.reverseChildren
import io.github.u2894638479.kotlinmcui.dsl.decorator.rotate
import io.github.u2894638479.kotlinmcui.dsl.decorator.scale
import io.github.u2894638479.kotlinmcui.dsl.decorator.slotBackground
import io.github.u2894638479.kotlinmcui.dsl.decorator.tooltipBackground
import io.github.u2894638479.kotlinmcui.dsl.decorator.widthRate
import io.github.u2894638479.kotlinmcui.dsl.ui.Box
import io.github.u2894638479.kotlinmcui.dsl.ui.ColorRect
import io.github.u2894638479.kotlinmcui.dsl.ui.Column
import io.github.u2894638479.kotlinmcui.dsl.ui.DefaultBackground
import io.github.u2894638479.kotlinmcui.dsl.ui.Overlay
import io.github.u2894638479.kotlinmcui.dsl.ui.Row
import io.github.u2894638479.kotlinmcui.dsl.ui.ShrinkBox
import io.github.u2894638479.kotlinmcui.entry.DslEntryLoader
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.align.OverlayAlign
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.minSize
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.modifier.size
import io.github.u2894638479.kotlinmcui.modifier.weight
import io.github.u2894638479.kotlinmcui.utils.Simple
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import java.awt.Color as AwtColor

class CoreTest {
    /**
     * The colour that pixels are expected to show wherever nothing was painted.
     */
    private val window = AwtColor(48, 56, 64)
    private val red = AwtColor.RED
    private val green = AwtColor.GREEN
    private val blue = AwtColor.BLUE
    private val white = AwtColor.WHITE
    private val yellow = Color(255, 255, 0)
    /**
     * A 20 by 20 px child that most of the decorator cases centre inside a larger cell.
     */
    private val square = Modifier.size(20.px, 20.px)

    @Test
    fun `a page lays out rows, columns, spacers, splitters and backgrounds by size, padding, minimum and weight`() {
        val t = TestHost {
            Column {
                Row(Modifier.height(30.px)) {
                    ColorRect(Modifier.copy(width = 40.px), Color.RED, "fixed")
                    ColorRect(Modifier.weight(1.0), Color.GREEN, "one share")
                    ColorRect(Modifier.weight(2.0), Color.BLUE, "two shares")
                }
                Simple.Splitter(id = "splitter")
                Simple.Spacer(10.px, "spacer")
                Box(Modifier.padding(5.px).minSize(0.px, 40.px)) { ColorRect(color = yellow, id = "padded") }
                DefaultBackground()
            }
        }
        t.run("frame")
        // 40 px fixed, then the 280 px left split 1:2 at x 133.3
        assertEquals(listOf(red, green, green, blue, blue), listOf(39, 41, 132, 135, 319).map { t.pixel(it, 10) })
        // the splitter's 1 px line sits in 3 px padding: y 30..37
        assertEquals(listOf(window, AwtColor(180, 180, 180), window), listOf(31, 33, 35).map { t.pixel(100, it) })
        // x 1 lies left of the splitter's line, so only the window colour shows there.
        assertEquals(window, t.pixel(1, 33))
        // 47 px fixed above; the padded box (50 min) and the background (0 min) share the 103 px left
        assertEquals(listOf(window, yellow.awt(), yellow.awt(), window), listOf(51, 53, 142, 145).map { t.pixel(100, it) })
        assertEquals(window, t.pixel(3, 100))
        // Only compares the red channel, because the default background is only expected to be
        // darker, not a fixed colour.
        assertTrue(t.pixel(100, 150).red < window.red, "the default background darkens the bottom")
    }

    @Test
    fun `every HUD overlay is drawn each frame under the open screen`() {
        var frames = 0
        // The hook runs once per frame, so the counter tells the two frames apart: blue on the
        // first frame and green after it. The second frame only turns green if the HUD is built
        // again.
        TestMod.hud = { frames++; ColorRect(color = if (frames == 1) Color.BLUE else Color.GREEN, id = "hud") }
        try {
            // The red page is 100 px wide and the empty Box fills the rest, so x 200 shows the HUD
            // beneath the screen.
            val t = TestHost { Row { ColorRect(Modifier.copy(width = 100.px), Color.RED, "page"); Box {} } }
            t.run("frame")
            assertEquals(listOf(red, blue), listOf(t.pixel(50, 100), t.pixel(200, 100)))
            t.run("frame")
            assertEquals(listOf(red, green), listOf(t.pixel(50, 100), t.pixel(200, 100)))
        } finally {
            // Puts back an empty hook so that no other test draws this HUD.
            TestMod.hud = {}
        }
    }

    @Test
    fun `the loader calls the common hook and then the client or the server one`() {
        // Cleared before each sequence so the assertion sees only the hooks of that sequence.
        TestMod.calls.clear()
        DslEntryLoader.initializeCommon()
        DslEntryLoader.initializeClient()
        assertEquals(listOf("common", "client"), TestMod.calls)
        TestMod.calls.clear()
        DslEntryLoader.initializeCommon()
        DslEntryLoader.initializeServer()
        assertEquals(listOf("common", "server"), TestMod.calls)
    }

    @Test
    fun `render decorators draw masks, backgrounds, images, outlines, hover effects, frames, clips and reversed order`() {
        // cells of 40 px; each decorated 20 px square is centred, cell i of row r at x 40i+10, y 40r+10
        val t = TestHost {
            Column {
                Row(Modifier.height(40.px)) {
                    // Each cell is a 40 px box, and its content is centred in it.
                    fun cell(id: String, content: DslContext.() -> Unit) =
                        Box(Modifier.size(40.px, 40.px), id, content)
                    cell("mask") { ColorRect(square, Color.RED, "m").mask(Color(0, 0, 255, 128)) }
                    cell("background") { Box(square) { ColorRect(Modifier.size(10.px, 10.px), Color.GREEN, "g") }.background(Color.BLUE) }
                    cell("image") { Box(square) {}.backgroundImage(ImageHolder("assets/example/icon.png", 16, 16)) }
                    cell("outline") { ColorRect(square, Color.RED, "o").outline(widthOut = 2.px) }
                    cell("highlight") { ColorRect(square, Color.RED, "h").highlightBox(widthOut = 2.px) }
                    cell("hover") { ColorRect(square, Color.RED, "hm").hoverMask(Color.WHITE) }
                    cell("scissor") { Box(square) { ColorRect(square, Color.GREEN, "s").move(10.px, 10.px) }.renderScissor() }
                    cell("reverse") {
                        Box(square) { ColorRect(color = Color.RED, id = "first"); ColorRect(color = Color.GREEN, id = "last") }.reverseChildren()
                    }
                }
                Row(Modifier.height(40.px)) {
                    Box(Modifier.size(40.px, 40.px)) { ColorRect(square, Color.RED, "c").containerBackground() }
                    Box(Modifier.size(40.px, 40.px)) { ColorRect(square, Color.RED, "s").slotBackground() }
                    Box(Modifier.size(40.px, 40.px)) { ColorRect(square, Color.RED, "t").tooltipBackground() }
                }
            }
        }
        // The pointer starts at 0,199, which is over neither the highlight cell nor the hover
        // cell, so neither hover effect shows yet.
        t.run("move 0 199", "frame")
        // Red seen through blue at alpha 128: red 255 times 127/255 gives 127, and blue 255 times
        // 128/255 gives 128.
        assertEquals(AwtColor(127, 0, 128), t.pixel(20, 20))
        // The background cell's square spans 50..70. Inside it, 52,12 shows the blue background
        // and 60,20 the green child; 48,20 lies outside the square.
        assertEquals(listOf(blue, green, window), listOf(t.pixel(52, 12), t.pixel(60, 20), t.pixel(48, 20)))
        val icon = ImageIO.read(javaClass.getResource("/assets/example/icon.png"))
        // The sampled pixels put the 16 px image at the square's corner 90,10, so pixel 94,16 is
        // image pixel 4,6 and 108,28 lies past the image.
        assertEquals(AwtColor(icon.getRGB(4, 6), true), t.pixel(94, 16))
        assertEquals(window, t.pixel(108, 28))
        // The outline cell's square spans 130..150. A 2 px outline outside it covers 128..130, so
        // x 129 is white.
        assertEquals(listOf(white, red), listOf(t.pixel(129, 20), t.pixel(140, 20)))
        // With no hover, the highlight cell at 170..190 shows nothing past its edge, and the hover
        // cell at 210..230 stays red.
        assertEquals(listOf(window, red), listOf(t.pixel(169, 20), t.pixel(220, 20)))
        // The moved child spans 260..280, but the clip stops it at the square's 250..270. So
        // 255,15 is above the child, 265,25 is inside both, and 275,35 is cut off.
        assertEquals(listOf(window, green, window), listOf(t.pixel(255, 15), t.pixel(265, 25), t.pixel(275, 35)))
        assertEquals(green, t.pixel(300, 20))
        // Sampled 2 px and 1 px left of the squares at 10..30 and 50..70, where each background
        // reaches past its child.
        assertEquals(AwtColor(198, 198, 198), t.pixel(8, 60))
        assertEquals(AwtColor(55, 55, 55), t.pixel(49, 60))
        assertNotEquals(window, t.pixel(88, 60))
        // Hovering the highlight cell draws its box.
        t.run("move 180 20", "frame")
        assertEquals(listOf(white, red), listOf(t.pixel(169, 20), t.pixel(220, 20)))
        // Moving to the hover cell masks it white and takes the highlight away again.
        t.run("move 220 20", "frame")
        assertEquals(listOf(window, white), listOf(t.pixel(169, 20), t.pixel(220, 20)))
    }

    @Test
    fun `layout decorators scale or drop a child's minimum and ShrinkBox clips what no longer fits`() {
        val t = TestHost {
            Column {
                Row(Modifier.height(20.px)) {
                    // The 100 px child would need 100 px, but widthRate 0.5 halves the minimum to
                    // 50, so the red square starts at x 50: red at 52 and nothing at 72.
                    Box(Modifier.weight(0.0)) { ColorRect(Modifier.size(100.px, 10.px), Color.GREEN, "wide") }.widthRate(0.5)
                    ColorRect(square, Color.RED, "after half the width")
                }
                Row(Modifier.height(20.px)) {
                    // Of the 320 px row, the blue rect takes 250, leaving 70 for the ShrinkBox.
                    // Its 200 px child is cut off there, so x 60 is green and x 100 is blue.
                    ShrinkBox { ColorRect(Modifier.size(200.px, 10.px), Color.GREEN, "clipped") }
                    ColorRect(Modifier.size(250.px, 20.px), Color.BLUE, "fills the rest")
                }
                Row(Modifier.height(60.px)) {
                    Column(Modifier.weight(0.0)) {
                        // The 40 px minimum is halved to 20. In the row from y 40, the red square
                        // then takes y 60..80.
                        Box(Modifier.weight(0.0)) { ColorRect(Modifier.size(10.px, 40.px), Color.GREEN, "tall") }.heightRate(0.5)
                        ColorRect(square, Color.RED, "after half the height")
                    }
                }
            }
        }
        t.run("frame")
        assertEquals(listOf(red, window), listOf(t.pixel(52, 2), t.pixel(72, 2)))
        assertEquals(listOf(green, blue), listOf(t.pixel(60, 30), t.pixel(100, 30)))
        assertEquals(listOf(red, window), listOf(t.pixel(17, 62), t.pixel(17, 82)))
    }

    @Test
    fun `a rotated child is drawn turned and a click on the drawn place reaches it`() {
        var clicks = 0
        val t = TestHost {
            Box {
                // Going by the sampled pixels, the box's children are centred at 160,100. The
                // turned bar is then upright, spanning x 155..165 and y 50..150.
                clickable(ColorRect(Modifier.size(100.px, 10.px), Color.RED, "bar")) { clicks++ }.rotate(Math.PI / 2)
                // Scaled to 40 px, the square spans 140..180; moved, it spans 40..80 on x and
                // 80..120 on y.
                ColorRect(square, Color.GREEN, "scaled").scale(2.0).move((-100).px, 0.px)
                // Moved from 150..170, the square spans 250..270 on x and 140..160 on y.
                ColorRect(square, Color.BLUE, "moved").move(100.px, 50.px)
            }
        }
        t.run("frame")
        assertEquals(listOf(red, window), listOf(t.pixel(160, 55), t.pixel(200, 100)))
        assertEquals(listOf(green, blue), listOf(t.pixel(42, 82), t.pixel(268, 158)))
        t.run("click 200 100")
        // 200,100 is where the unturned bar would lie, so the click there misses it.
        assertEquals(0, clicks)
        t.run("click 160 55")
        // The click lands on the drawn bar and reaches the handler.
        assertEquals(1, clicks)
    }

    @Test
    fun `stacked transforms turn about the drawn centre and hover is drawn where the child is drawn`() {
        val t = TestHost {
            Box {
                // The order of decorators matters: the move applies to the scaled square, and the
                // half turn is about the square's centre after that move.
                ColorRect(square, Color.RED, "turned").scale(2.0).move(20.px, 0.px).rotate(Math.PI)
                // The hover mask goes on before the move, yet it must follow the square to
                // 150..170 on both axes.
                ColorRect(square, Color.GREEN, "hovered").hoverMask(Color.WHITE).move(0.px, 60.px)
            }
        }
        // scaled to 140..180, moved to 160..200, then half a turn about its own centre
        t.run("move 160 165", "frame")
        assertEquals(listOf(window, red, red, window), listOf(155, 165, 195, 205).map { t.pixel(it, 90) })
        // The pointer at 160,165 is over the moved square, so it is masked white.
        assertEquals(white, t.pixel(160, 160))
        t.run("move 160 100", "frame")
        // With the pointer off the green square, it shows unmasked.
        assertEquals(green, t.pixel(160, 160))
    }

    @Test
    fun `popups draw above the content and above the popup that opened them, pinned to their rect, and take the clicks there`() {
        val clicks = mutableListOf<String>()
        val t = TestHost {
            Column {
                // The 60 px anchor spans 130..190. The popup is padded 5 px inside it, so it spans
                // 135..185: x 132 and 188 show the anchor, and 136 and 184 show the popup.
                ColorRect(Modifier.size(60.px, 30.px), Color.RED, "anchor").Overlay(Modifier.padding(5.px)) {
                    ColorRect(color = Color.GREEN, id = "popup")
                }
                clickable(ColorRect(color = Color.BLUE, id = "content")) { clicks += "content" }
                // Taking Rect as left, top, right, bottom, the pinned popup covers x 10..50 and y
                // 150..190, wherever the content lies.
                Overlay(align = OverlayAlign.FixRect(Rect(10.px, 150.px, 50.px, 190.px))) {
                    clickable(ColorRect(color = yellow, id = "pinned")) { clicks += "pinned" }.Overlay(Modifier.padding(10.px)) {
                        clickable(ColorRect(color = Color.GREEN, id = "nested")) { clicks += "nested" }
                    }
                }
            }
        }
        t.run("frame")
        assertEquals(listOf(red, green, green, red), listOf(132, 136, 184, 188).map { t.pixel(it, 15) })
        // The nested popup is padded 10 px inside the pinned one, so it spans 20..40 on x; 9 and
        // 51 fall outside both popups.
        assertEquals(listOf(blue, yellow.awt(), green, yellow.awt(), blue), listOf(9, 11, 30, 49, 51).map { t.pixel(it, 170) })
        // Each click reaches only the topmost element under it: the nested popup, then the pinned
        // one where the nested popup does not reach, then the content away from both.
        t.run("click 30 170", "click 15 170", "click 100 100")
        assertEquals(listOf("nested", "pinned", "content"), clicks)
    }

    /**
     * Converts a library colour to AWT through its integer channels, alpha included, so that it
     * compares with pixel results.
     */
    private fun Color.awt() = AwtColor(rInt, gInt, bInt, aInt)
}
