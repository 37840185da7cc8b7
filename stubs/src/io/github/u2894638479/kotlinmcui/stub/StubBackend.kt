// Stands in for Minecraft's renderer (Java2D), its sound, its clipboard and its language files.
package io.github.u2894638479.kotlinmcui.stub

import io.github.u2894638479.kotlinmcui.backend.DslBackend
import io.github.u2894638479.kotlinmcui.backend.DslFont
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.container.DslScreen
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.transform.Transform
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.awt.Font
import java.awt.Graphics2D
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import java.awt.geom.Rectangle2D
import java.awt.image.BufferedImage
import java.awt.image.RescaleOp
import java.io.PrintStream
import javax.imageio.ImageIO
import java.awt.Color as AwtColor

/** The host's screen: the library's screen and its title. */
class StubScreen(val title: String, override val dslScreen: DslScreen) : DslBackend.Screen

/** Draws in GUI px on the Graphics2D it is handed; prints what the game would play or copy. */
class StubBackend : DslBackend<Graphics2D, StubScreen> {
    /** Where the `sound`, `clipboard` and `closed` lines go. */
    var out: PrintStream = System.out
    /** Told when a screen closes itself. */
    var onClose: (StubScreen) -> Unit = {}

    override var clipBoard = ""
        set(value) {
            field = value
            out.println("clipboard $value")
        }

    override fun playButtonSound() = out.println("sound button")

    private val langs = HashMap<String, Map<String, String>>()

    /** Looks key up in `assets/NAMESPACE/lang/en_us.json`, NAMESPACE being its first part. */
    override fun translate(key: String, vararg args: Any): String? {
        // The game merges the lang files of every namespace into one table, so a key's first part
        // need not name its file. This stub reads only en_us.json of the namespace before the
        // first dot, so a key stored under another namespace gives null here.
        val ns = key.substringBefore('.')
        val lang = langs.getOrPut(ns) {
            val text = javaClass.classLoader.getResource("assets/$ns/lang/en_us.json")?.readText() ?: "{}"
            Json.parseToJsonElement(text).jsonObject.mapValues { e -> e.value.jsonPrimitive.content }
        }
        val s = lang[key] ?: return null
        return if (args.isEmpty()) s else s.format(*args)
    }

    override fun create(title: String, content: DslContext.() -> Unit): StubScreen {
        lateinit var screen: StubScreen
        val closed = { out.println("closed $title"); onClose(screen) }
        screen = StubScreen(title, DslScreen(this, title, 1.0, closed, content))
        return screen
    }

    override fun fillRect(renderParam: Graphics2D, rect: Rect, color: Color) =
        fill(renderParam, shape(rect), awt(color))

    /**
     * Empty, unlike the game's batched GUI rendering that flush draws out: Java2D has already
     * drawn each call onto the image.
     */
    override fun flush(renderParam: Graphics2D) {}

    override fun renderContainer(renderParam: Graphics2D, component: DslComponent, rect: Rect) =
        frame(renderParam, rect, AwtColor(198, 198, 198), AwtColor(85, 85, 85))

    override fun renderSlot(renderParam: Graphics2D, component: DslComponent, rect: Rect) =
        frame(renderParam, rect, AwtColor(139, 139, 139), AwtColor(55, 55, 55))

    override fun renderTooltip(renderParam: Graphics2D, component: DslComponent, rect: Rect) =
        frame(renderParam, rect, AwtColor(16, 0, 16, 240), AwtColor(80, 0, 255))

    override fun renderDefaultBackground(component: DslComponent, renderParam: Graphics2D, rect: Rect) =
        frame(renderParam, rect, AwtColor(16, 16, 24, 192), AwtColor(0, 0, 0, 192))

    override fun renderButton(
        renderParam: Graphics2D, component: DslComponent, rect: Rect,
        highlighted: Boolean, active: Boolean, color: Color,
    ) {
        val v = if (!active) 60 else if (highlighted) 160 else 110
        val fill = AwtColor(v * color.rInt / 255, v * color.gInt / 255, v * color.bInt / 255, color.aInt)
        frame(renderParam, rect, fill, if (highlighted && active) AwtColor.WHITE else AwtColor.BLACK)
    }

    override fun renderItem(
        renderParam: Graphics2D, component: DslComponent, rect: Rect,
        count: Int, damage: Double?, enchanted: Boolean, item: String,
    ) {
        val g = renderParam
        val r = shape(rect)
        frame(g, rect, AwtColor(90, 110, 140), AwtColor(30, 30, 40))
        if (enchanted) fill(g, r, AwtColor(170, 60, 255, 110))
        g.color = AwtColor.WHITE
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 1).deriveFont((r.height * 0.45).toFloat())
        // The game draws the item's model; here only the first letter after the colon stands in
        // for it.
        val letter = item.substringAfter(':').take(1).uppercase()
        g.drawString(letter, (r.x + r.width * 0.15).toFloat(), (r.y + r.height * 0.5).toFloat())
        g.font = g.font.deriveFont((r.height * 0.35).toFloat())
        if (count > 1) g.drawString("$count", (r.x + r.width * 0.45).toFloat(), (r.maxY - 3.5).toFloat())
        if (damage != null) {
            val left = (1 - damage).coerceIn(0.0, 1.0)
            fill(g, Rectangle2D.Double(r.x + 1, r.maxY - 3, r.width - 2, 2.0), AwtColor.BLACK)
            val bar = Rectangle2D.Double(r.x + 1, r.maxY - 3, (r.width - 2) * left, 1.0)
            fill(g, bar, AwtColor.getHSBColor((left / 3).toFloat(), 1f, 1f))
        }
    }

    private val images = HashMap<String, BufferedImage>()

    /** Draws the uv part (in the holder's pixels) into rect, each channel multiplied by color. */
    override fun renderImage(renderParam: Graphics2D, image: ImageHolder, rect: Rect, uv: Rect, color: Color) {
        val img = images.getOrPut(image.path) { load(image.path) }
        val sx = img.width / image.width.coerceAtLeast(1).toDouble()
        val sy = img.height / image.height.coerceAtLeast(1).toDouble()
        val u = shape(uv)
        val r = shape(rect)
        if (u.isEmpty || r.isEmpty) return
        val g = renderParam.create() as Graphics2D
        g.translate(r.x, r.y)
        g.scale(r.width / (u.width * sx), r.height / (u.height * sy))
        g.translate(-u.x * sx, -u.y * sy)
        g.clip(Rectangle2D.Double(u.x * sx, u.y * sy, u.width * sx, u.height * sy))
        val tint = RescaleOp(floatArrayOf(color.rFloat, color.gFloat, color.bFloat, color.aFloat), FloatArray(4), null)
        g.drawImage(if (color == Color.WHITE) img else tint.filter(img, null), 0, 0, null)
        g.dispose()
    }

    override fun withScissor(renderParam: Graphics2D, rect: Rect, block: () -> Unit) {
        val old = renderParam.clip
        renderParam.clip(shape(rect))
        try { block() } finally { renderParam.clip = old }
    }

    override fun withTransform(renderParam: Graphics2D, transform: Transform, block: () -> Unit) {
        val old = renderParam.transform
        transform.run { renderParam.transform(AffineTransform(a, b, c, d, tx, ty)) }
        try { block() } finally { renderParam.transform = old }
    }

    private val fonts = HashMap<String, StubFont>()

    override fun getFont(fontName: String?): DslFont<Graphics2D> =
        (fontName ?: Font.SANS_SERIF).let { fonts.getOrPut(it) { StubFont(it) } }

    /** An AWT font family; a glyph is drawn char.size px high. */
    class StubFont(private val family: String) : DslFont<Graphics2D> {
        private fun font(ch: DslRenderableChar) =
            Font(family, if (ch.style.isItalic) Font.ITALIC else Font.PLAIN, 1).deriveFont(ch.size.raw.toFloat())

        private fun text(ch: DslRenderableChar) = String(Character.toChars(ch.codePoint))

        override fun charAdvance(char: DslRenderableChar): Measure =
            font(char).getStringBounds(text(char), frc).width.px

        override fun renderChar(renderParam: Graphics2D, char: DslRenderableChar, x: Measure, top: Measure) {
            val g = renderParam
            g.font = font(char)
            val lm = g.font.getLineMetrics(text(char), frc)
            val size = char.size.raw
            val base = top.raw + size * lm.ascent / (lm.ascent + lm.descent)
            val c = char.color
            if (char.style.isShadowed) {
                g.color = AwtColor(c.rInt / 4, c.gInt / 4, c.bInt / 4, c.aInt)
                g.drawString(text(char), (x.raw + size / 9).toFloat(), (base + size / 9).toFloat())
            }
            g.color = awt(c)
            g.drawString(text(char), x.raw.toFloat(), base.toFloat())
        }
    }

    private companion object {
        val frc = FontRenderContext(null, true, true)

        fun awt(c: Color) = AwtColor(c.rInt, c.gInt, c.bInt, c.aInt)

        fun shape(r: Rect) =
            Rectangle2D.Double(r.left.raw, r.top.raw, r.right.raw - r.left.raw, r.bottom.raw - r.top.raw)

        fun fill(g: Graphics2D, r: Rectangle2D, color: AwtColor) {
            g.color = color
            g.fill(r)
        }

        /** A rectangle of fill inside a 1 px edge. */
        fun frame(g: Graphics2D, rect: Rect, fill: AwtColor, edge: AwtColor) {
            val r = shape(rect)
            fill(g, r, edge)
            fill(g, Rectangle2D.Double(r.x + 1, r.y + 1, r.width - 2, r.height - 2), fill)
        }

        /** A classpath image as ARGB, or a grey-magenta checker when it is missing. */
        fun load(path: String): BufferedImage {
            val read = StubBackend::class.java.classLoader.getResourceAsStream(path)?.use { ImageIO.read(it) }
            val img = BufferedImage(read?.width ?: 2, read?.height ?: 2, BufferedImage.TYPE_INT_ARGB)
            if (read != null) img.createGraphics().run { drawImage(read, 0, 0, null); dispose() }
            else for (i in 0..3) img.setRGB(i % 2, i / 2, if (i % 3 == 0) 0xFF808080.toInt() else 0xFFFF00FF.toInt())
            return img
        }
    }
}
