// Stands in for the game client (or dedicated server) and its mod loader: it loads the entries,
// keeps one window and one open screen, and feeds them input read as commands from stdin.
package io.github.u2894638479.kotlinmcui.stub

import io.github.u2894638479.kotlinmcui.backend.dslBackend
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.container.topComponent
import io.github.u2894638479.kotlinmcui.entry.DslEntryLoader
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import org.lwjgl.glfw.GLFW
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import java.io.PrintStream
import java.nio.file.Path
import javax.imageio.ImageIO
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    System.setProperty("java.awt.headless", "true")
    DslEntryLoader.initializeCommon()
    if (args.firstOrNull() == "server") {
        DslEntryLoader.initializeServer()
    } else {
        DslEntryLoader.initializeClient()
        val host = Host(System.out)
        System.`in`.bufferedReader().lineSequence().forEach(host::run)
    }
    // the game quits: screen coroutines and AWT threads end with it
    exitProcess(0)
}

/** One window of `width` x `height` GUI px, drawn at 2 image px per GUI px. */
class Host(private val out: PrintStream) {
    val backend = dslBackend as StubBackend
    var width = 320
    var height = 200
    var screen: StubScreen? = null
        private set
    var mouse = Position(0.px, 0.px)
        private set
    var lastFrame = BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB)
        private set

    init {
        backend.out = out
        backend.onClose = { if (screen === it) screen = null }
    }

    /** Runs one command line; a bad one prints `error: ...`. */
    fun run(line: String) {
        val text = line.replace(comment, "").trim()
        if (text.isEmpty()) return
        try {
            command(text.substringBefore(' '), text.split(Regex("\\s+")).drop(1), text)
        } catch (e: Exception) {
            out.println("error: ${e.message ?: e}")
        }
    }

    private fun command(name: String, a: List<String>, text: String) {
        fun num(i: Int) = a.getOrNull(i)?.let { it.toDoubleOrNull() ?: error("not a number: $it") }
            ?: error("$name: missing argument ${i + 1}")
        fun int(i: Int) = num(i).toInt()
        fun pos() = Position(num(0).px, num(1).px)
        // a press or scroll somewhere else moves the mouse there first
        fun at() = pos().also { if (it != mouse) input().mouseMove(it); mouse = it }
        when (name) {
            "size" -> {
                require(int(0) > 0 && int(1) > 0) { "size: must be positive" }
                width = int(0)
                height = int(1)
            }
            "open" -> open(a.getOrNull(0) ?: error("open: missing id"))
            "frame" -> repeat(if (a.isEmpty()) 1 else int(0)) { frame() }
            "wait" -> Thread.sleep(num(0).toLong())
            "move" -> input().mouseMove(pos().also { mouse = it })
            "down" -> input().mouseDown(EventModifier(0), at(), button(a.getOrNull(2)))
            "up" -> input().mouseUp(EventModifier(0), at(), button(a.getOrNull(2)))
            "click" -> button(a.getOrNull(2)).let { b ->
                input().mouseDown(EventModifier(0), at(), b)
                screen?.dslScreen?.mouseUp(EventModifier(0), mouse, b)
            }
            "scroll" -> {
                val s = input()
                s.mouseScrollVertical(at(), num(2))
                if (a.size > 3) s.mouseScrollHorizontal(mouse, num(3))
            }
            "key" -> {
                val bits = a.drop(1).sumOf { modifiers[it] ?: error("unknown modifier: $it") }
                val s = input()
                s.keyDown(EventModifier(bits), int(0), 0)
                if (screen?.dslScreen === s) s.keyUp(EventModifier(bits), int(0), 0)
            }
            "type" -> input().let { s -> text.substringAfter(' ', "").forEach { s.charTyped(EventModifier(0), it) } }
            "drop" -> {
                val files = a.drop(2).map { Path.of(it) }.ifEmpty { error("drop: no files") }
                input().dropFiles(at(), files.toTypedArray())
            }
            "narrate" -> out.println("narration ${input().narration ?: ""}")
            "close" -> input().keyDown(EventModifier(0), GLFW.GLFW_KEY_ESCAPE, 0)
            "png" -> File(a.getOrNull(0) ?: error("png: missing file")).absoluteFile.let {
                it.parentFile.mkdirs()
                ImageIO.write(lastFrame, "png", it)
            }
            else -> error("unknown command: $name")
        }
    }

    /** The open screen, for input. */
    private fun input() = screen?.dslScreen ?: error("no open screen")

    /** Opens the GUI entry with that id, closing the open screen first. */
    private fun open(id: String) {
        val entry = DslEntryLoader.guis.find { it.id == id } ?: error("no such entry: $id")
        screen?.let { old ->
            old.dslScreen.keyDown(EventModifier(0), GLFW.GLFW_KEY_ESCAPE, 0)
            // a screen that keeps Escape for itself is dropped all the same
            if (screen === old) {
                out.println("closed ${old.title}")
                screen = null
            }
        }
        screen = backend.create(entry.name) { entry.content(this) }
    }

    /** Draws the HUD, then the open screen on top, into a new window image. */
    private fun frame() {
        val img = BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON)
        g.color = java.awt.Color(48, 56, 64)
        g.fillRect(0, 0, img.width, img.height)
        // The game derives the GUI size from its window size divided by a user GUI scale setting;
        // here the GUI size comes straight from `size` and the scale is always 2.
        g.scale(2.0, 2.0)
        for (c in listOfNotNull<DslComponent>(topComponent, screen?.dslScreen)) {
            c.rect.left = 0.px
            c.rect.top = 0.px
            c.rect.right = width.px
            c.rect.bottom = height.px
            c.render(backend, g, mouse)
        }
        g.dispose()
        lastFrame = img
    }

    private fun button(name: String?) = when (name) {
        null, "left" -> MouseButton.Left
        "right" -> MouseButton.Right
        "middle" -> MouseButton.Middle
        else -> error("unknown mouse button: $name")
    }

    private companion object {
        val comment = Regex("(^|\\s)#.*")
        val modifiers = mapOf("shift" to GLFW.GLFW_MOD_SHIFT, "ctrl" to GLFW.GLFW_MOD_CONTROL, "alt" to GLFW.GLFW_MOD_ALT)
    }
}
