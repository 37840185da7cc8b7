/*
 * Checks the math value types and layout helpers against hand-worked numbers: channel clamping and
 * packing of colours, the Measure markers that must survive arithmetic and JSON, span and rect
 * placement, transform composition and scrolling. Item and TestScroller are small local fakes that
 * hold plain fields, so each assertion reads back what one library call wrote into them.
 */
package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.identity.refId
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.rect.Bound
import io.github.u2894638479.kotlinmcui.math.rect.IntRect
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.rect.alignIn
import io.github.u2894638479.kotlinmcui.math.rect.alignOut
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.math.rect.expand
import io.github.u2894638479.kotlinmcui.math.rect.toInt
import io.github.u2894638479.kotlinmcui.math.transform.Transform
import kotlinx.serialization.json.Json
import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class MathTest {
    private fun Bound.pair() = low.raw to high.raw
    /**
     * Both coordinates must match within 1e-9, as rotations go through sin and cos.
     */
    private fun assertNear(x: Double, y: Double, actual: Position) {
        assertEquals(x, actual.x.raw, 1e-9)
        assertEquals(y, actual.y.raw, 1e-9)
    }

    // Records the span each item is given.
    private class Item(min: Int, override val weight: Double = 0.0) : Alignable {
        override val minSize = min.px
        var span: Pair<Double, Double>? = null
        override fun place(low: Measure, high: Measure) { span = low.raw to high.raw }
    }

    /**
     * Runs the aligner once over the items in order and reads back each placed span; an item that
     * was never placed stays null.
     */
    private fun spans(aligner: Aligner, low: Int, high: Int, vararg items: Item): List<Pair<Double, Double>?> {
        aligner.align(low.px, high.px, items.toList())
        return items.map { it.span }
    }

    @Test
    fun colorConstructorsClamp() {
        // Each channel is clamped: 300 gives 255 and -5 gives 0, and the floating forms treat 1 as
        // full, so 2.0 and 1.5f also give 255. Leaving alpha out gives 255.
        assertEquals(Color(255, 0, 0, 255), Color(300, -5, 0))
        assertEquals(Color(255, 0, 0, 255), Color(2.0, -1.0, 0.0))
        assertEquals(Color(255, 0, 0, 255), Color(1.5f, -0.5f, 0f))
    }

    @Test
    fun colorPackedFormatsRoundTrip() {
        val c = Color(0x11, 0x22, 0x33, 0x44)
        // argbInt puts alpha in the top byte and then 0x11, 0x22, 0x33; abgrInt keeps alpha on top
        // and reverses the three colour bytes.
        assertEquals(0x44112233, c.argbInt)
        assertEquals(0x44332211, c.abgrInt)
        assertEquals(c, Color.ofARGB(c.argbInt))
        assertEquals(c, Color.ofABGR(c.abgrInt))
        // 0x80FF0000 is past Int.MAX_VALUE, so it is a Long and needs toInt(); the sign bit it
        // sets is read back as alpha 0x80.
        assertEquals(Color(255, 0, 0, 0x80), Color.ofARGB(0x80FF0000.toInt()))
    }

    @Test
    fun colorHsv() {
        val c = Color(255, 0, 127)
        // Hue is a fraction of a turn. Blue 127 is not exactly half of red, so the hue is about
        // 330.1 degrees, which is why the tolerance is 2e-3.
        assertEquals(330.0 / 360, c.hDouble, 2e-3)
        assertEquals(1.0, c.sDouble, 1e-9)
        assertEquals(1.0, c.vDouble, 1e-9)
        // h wraps: -0.25 and 0.75 are the same hue, as are 1.25 and 0.25.
        assertEquals(Color.ofHSV(0.75, 1.0, 1.0), Color.ofHSV(-0.25, 1.0, 1.0))
        assertEquals(Color.ofHSV(0.25, 1.0, 1.0), Color.ofHSV(1.25, 1.0, 1.0))
        assertEquals(Color(0, 255, 0), Color.ofHSV(1.0 / 3, 1.0, 1.0))
    }

    @Test
    fun colorPlusSaturatesAndSerializes() {
        // Channels add and clamp at 255 (200 + 100 and 255 + 10 both give 255) and subtract down
        // to no less than 0.
        assertEquals(Color(255, 150, 50, 255), Color(200, 100, 50, 255) + Color(100, 50, 0, 10))
        assertEquals(Color(0, 0, 0, 0), Color(50, 50, 50, 50) - Color(100, 100, 100, 100))
        val c = Color(1, 2, 3, 4)
        assertEquals(c, Json.decodeFromString(Color.Serializer, Json.encodeToString(Color.Serializer, c)))
    }

    @Test
    fun measureMarkersSurvive() {
        assertTrue((Measure.AUTO_MIN + 3.px).isAutoMin)
        assertTrue((3.px - Measure.AUTO_MIN).isAutoMin)
        // Bits are compared rather than values, so the exact marker pattern is checked; AUTO wins
        // over AUTO_MIN.
        assertEquals(Measure.AUTO.bits, (Measure.AUTO + Measure.AUTO_MIN).bits)
        assertFalse(Measure.AUTO.isAutoMin)
        assertTrue(Measure.AUTO.isNaN() && !3.px.isNaN())
        assertEquals(3.px, abs((-3).px))
        assertEquals(5.px, Measure.max(3.px, 5.px))
        for (m in listOf(Measure.AUTO, Measure.AUTO_MIN, 2.5.px)) {
            // The JSON form must keep a marker's bits exactly, not just a NaN.
            val back = Json.decodeFromString(Measure.Serializer, Json.encodeToString(Measure.Serializer, m))
            assertEquals(m.bits, back.bits)
        }
    }

    @Test
    fun boundHelpers() {
        val b = Bound(0.px, 10.px)
        // In 0..10 with size 4, the three Align entries in order put the span at the low end,
        // centred and at the high end; alignOut moves the end spans outside the bound, while MID
        // stays centred.
        assertEquals(listOf(0.0 to 4.0, 3.0 to 7.0, 6.0 to 10.0), Align.entries.map { b.alignIn(it, 4.px).pair() })
        assertEquals(listOf(-4.0 to 0.0, 3.0 to 7.0, 10.0 to 14.0), Align.entries.map { b.alignOut(it, 4.px).pair() })
        // With the first entry the span of 4 ends at 10, with MID it is centred on 10, and with
        // HIGH it starts at 10.
        assertEquals(listOf(6.0 to 10.0, 8.0 to 12.0, 10.0 to 14.0), Align.entries.map { Bound(it, 10.px, 4.px).pair() })
    }

    @Test
    fun rectHelpers() {
        val r = Rect(10.px, 10.px, 20.px, 20.px)
        val e = r.expand(2.px)
        assertEquals(listOf(8.0, 8.0, 22.0, 22.0), listOf(e.left, e.top, e.right, e.bottom).map { it.raw })
        // Both edges count as inside, so 10,10 and 20,20 are in while 20.5 is out.
        assertTrue(Position(20.px, 20.px) in r && Position(10.px, 10.px) in r)
        assertFalse(Position(20.5.px, 15.px) in r)
        assertEquals(IntRect(10, 10, 20, 20), r.toInt())
        // A rect with an AUTO side converts to IntRect.empty.
        assertEquals(IntRect.empty, Rect(1.px, 2.px, Measure.AUTO, 4.px).toInt())
    }

    @Test
    fun refIdMatchesOnlyTheSameObject() {
        val a = DslId("k")
        assertEquals(a.refId, a.refId)
        assertEquals(a.refId.hashCode(), a.refId.hashCode())
        // A second DslId built from the same key gives a different refId.
        assertNotEquals(a.refId, DslId("k").refId)
    }

    @Test
    fun aligners() {
        // 60 left over, split 1:2.
        assertEquals(listOf(0.0 to 30.0, 30.0 to 100.0),
            spans(Aligner.weightedStrictByMin, 0, 100, Item(10, 1.0), Item(30, 2.0)))
        // No weights: packed at low.
        assertEquals(listOf(0.0 to 10.0, 10.0 to 40.0), spans(Aligner.weightedStrictByMin, 0, 100, Item(10), Item(30)))
        // Too small: minimums kept, overflowing high.
        assertEquals(listOf(0.0 to 30.0, 30.0 to 60.0),
            spans(Aligner.weightedStrictByMin, 0, 40, Item(30, 1.0), Item(30, 1.0)))
        // close packs the items together: 30 of 100 leaves 70, so MID starts the pack at 35 and
        // HIGH starts it at 70.
        assertEquals(listOf(35.0 to 45.0, 45.0 to 65.0), spans(Aligner.close(Align.MID), 0, 100, Item(10), Item(20)))
        assertEquals(listOf(70.0 to 80.0, 80.0 to 100.0), spans(Aligner.close(Align.HIGH), 0, 100, Item(10), Item(20)))
        // simplePlace gives every item the whole range, whatever its minimum.
        assertEquals(listOf(0.0 to 100.0, 0.0 to 100.0), spans(Aligner.simplePlace, 0, 100, Item(10), Item(20)))
    }

    @Test
    fun transform() {
        val center = Position(10.px, 10.px)
        // A quarter turn about (10,10) takes the offset (10,0) to (0,10); with y growing downward
        // on screen, that is clockwise.
        assertNear(10.0, 20.0, Transform.rotate(center, PI / 2) * Position(20.px, 10.px))
        // Scaling about (10,10) turns the offset (10,10) into (20,30), which lands at (30,40).
        assertNear(30.0, 40.0, Transform.scale(center, 2.0, 3.0) * Position(20.px, 20.px))
        val parts = listOf(
            Transform.rotate(Position(4.px, 6.px), 0.5),
            Transform.scale(Position(1.px, 2.px), 2.0, 3.0),
            Transform.rotate(Position(-2.px, 3.px), -1.2),
            Transform.translate(5.px, (-3).px),
        )
        val q = Position(7.px, -4.px)
        // The product applies the rightmost part first.
        val t = parts.reduce(Transform::times)
        // foldRight applies the last part to q first, matching the order the product uses.
        val stepwise = parts.foldRight(q) { part, p -> part * p }
        assertNear(stepwise.x.raw, stepwise.y.raw, t * q)
        // invert undoes the whole product, bringing q back to (7,-4).
        assertNear(7.0, -4.0, t.invert() * (t * q))
    }

    /**
     * Fixed item sizes and plain var fields, so the tests can read what Scroller's own scroll,
     * updateScroll and updateIndex write.
     */
    private class TestScroller(sizes: List<Int>, override val low: Measure, override val high: Measure, override val scale: Double) : Scroller {
        override val items: List<Scroller.Item> = sizes.mapIndexed { i, s ->
            object : Scroller.Item {
                override val size = s.px
                override val identity = DslId(i)
            }
        }
        override var offset = 0.0
        override var rawScroll = 0.0
        override var scroll = 0.0
        override var scrollIndex = 0
    }

    @Test
    fun scrollerClampsAndFindsIndex() {
        // Content 140px at scale 2 is 70 unscaled; the 40px viewport is 20, so the limit is 50.
        val s = TestScroller(listOf(20, 30, 50, 40), 0.px, 40.px, 2.0)
        s.scroll(500.0)
        assertEquals(50.0, s.rawScroll)
        s.scroll(-500.0)
        assertEquals(0.0, s.rawScroll)
        s.scroll(12.0)
        s.updateScroll()
        assertEquals(12.0, s.scroll)
        // At scale 2, item 0 spans 10 unscaled units, so scroll 12 lies in item 1, and that item's
        // start, 10, is kept as the offset.
        assertEquals(1 to 10.0, s.scrollIndex to s.offset)
        // Item 1 starts 4px above low, item 2 at 26px (shown) and item 3 at 76px, below high.
        assertEquals(1..2, s.updateIndex())
        // Walks forwards, then back, from the stored index.
        s.scroll(30.0)
        s.updateScroll()
        // Item 1 spans 15 units and ends at 25, so 42 falls in item 2, which starts at 25.
        assertEquals(2 to 25.0, s.scrollIndex to s.offset)
        s.scroll(-30.0)
        s.updateScroll()
        assertEquals(1 to 10.0, s.scrollIndex to s.offset)
        val small = TestScroller(listOf(10), 0.px, 40.px, 1.0)
        small.scroll(5.0)
        // A single 10px item fits the 40px viewport, so the limit is 0 and the scroll stays there.
        assertEquals(0.0, small.rawScroll)
        assertTrue(TestScroller(emptyList(), 0.px, 40.px, 1.0).updateIndex().isEmpty())
    }
}
