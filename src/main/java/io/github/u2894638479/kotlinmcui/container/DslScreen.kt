package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.backend.DslBackend
import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.attachInstance
import io.github.u2894638479.kotlinmcui.component.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.component.childrenMaxWidth
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.MutRect
import io.github.u2894638479.kotlinmcui.math.rect.copyFrom
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import org.lwjgl.glfw.GLFW
import java.nio.file.Path

/**
 * The library's screen, which the host's screen wraps. Each frame runs content in a fresh root
 * context (the tree is rebuilt every frame; state lives in dataStore), lays it out into rect and
 * draws it, then the overlays collected during the frame, then the hovered component's tooltip.
 * Between frames the host's input goes to that tree in screen coordinates, overlays first.
 */
class DslScreen(
    backend: DslBackend<*, *>,
    title: String,
    override val scale: Double,
    onClose: () -> Unit,
    private val content: DslContext.() -> Unit,
) : DslComponent {
    val dataStore = DslDataStore(backend, title, scale, onClose)
    override val identity = DslId(title)
    override val modifier: Modifier get() = Modifier
    override val rect: MutRect = MutRect()
    override var instance: DslComponent = this

    private var root: DslComponent? = null
    private var overlays: List<DslComponent> = emptyList()
    private var mouse = Position(0.px, 0.px)

    /**
     * Topmost first.
     */
    private val layers: List<DslComponent> get() = overlays + listOfNotNull(root)

    private fun newContext(overlays: DslChild.List) =
        DslContext(scale, dataStore, identity, DslChild.List(), overlays)

    /**
     * Builds and lays out the overlays collected from index from on, each before those it collects
     * in turn, which go on top of it.
     */
    private fun placeOverlays(all: DslChild.List, from: Int): List<DslComponent> =
        all.subList(from, all.size).toList().flatMap { overlay ->
            val nested = all.size
            overlay.run {
                attachInstance()
                build()
                layout()
            }
            placeOverlays(all, nested) + overlay
        }

    private fun DslComponent.layout() {
        layoutHorizontal()
        layoutVertical()
    }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
        this.mouse = mouse
        dataStore.beginFrame()
        val overlays = DslChild.List()
        val root = DslScopeImpl(identity, Modifier, newContext(overlays), content)
        root.build()
        root.rect.copyFrom(rect)
        root.layout()
        // Overlays pin themselves to rects laid out above, and may collect further overlays.
        this.root = root
        this.overlays = placeOverlays(overlays, 0)
        updateHover()
        root.render(backend, renderParam, mouse)
        this.overlays.asReversed().forEach { it.render(backend, renderParam, mouse) }
        tooltipFor(mouse)?.render(backend, renderParam, mouse)
        dataStore.endFrame()
    }

    /**
     * The tooltip of the deepest component under the mouse that has one, laid out beside the
     * mouse and kept inside the screen.
     */
    private fun tooltipFor(mouse: Position): DslComponent? = layers.firstNotNullOfOrNull { layer ->
        layer.testHit(mouse) { component ->
            DslScopeImpl(DslId("tooltip", identity), Modifier, newContext(DslChild.List()), component.tooltip)
                .apply { build() }.takeIf { it.children.isNotEmpty() }
        }
    }?.apply {
        val screen = this@DslScreen.rect
        val w = childrenMaxWidth
        val h = childrenMaxHeight
        val left = minOf(mouse.x + 8.px, screen.right - w).coerceAtLeast(screen.left)
        val top = minOf(mouse.y + 8.px, screen.bottom - h).coerceAtLeast(screen.top)
        rect.left = left
        rect.top = top
        rect.right = left + w
        rect.bottom = top + h
        layout()
    }

    private fun find(id: DslId?): DslComponent? =
        id?.let { layers.firstNotNullOfOrNull { layer -> layer.testHit { c -> c.takeIf { it.identity == id } } } }

    private fun updateHover() {
        val hovered = layers.firstNotNullOfOrNull { layer ->
            layer.testHit(mouse) { c -> c.identity.takeIf { c.highlightable } }
        }
        if (hovered == dataStore.hovered) return
        dataStore.hovered = hovered
        layers.forEach { it.globalHoverChanged(hovered) }
    }

    private fun focus(component: DslComponent?) {
        val focused = component?.identity
        if (focused == dataStore.focused) return
        dataStore.focused = focused
        layers.forEach { it.globalFocusChanged(focused) }
    }

    /**
     * The focused narratable component's narration, else that of the narratable one under the
     * mouse: hovered names only highlightable ones, which a Slider or an edit box is not.
     */
    override val narration: String?
        get() = find(dataStore.focused)?.takeIf { it.narratable }?.narration
            ?: layers.firstNotNullOfOrNull { layer -> layer.testHit(mouse) { c -> c.narration.takeIf { c.narratable } } }

    override fun mouseMove(mouse: Position) {
        this.mouse = mouse
        layers.forEach { it.mouseMove(mouse) }
        updateHover()
    }

    /**
     * A press focuses the focusable component under it, or clears the focus.
     */
    override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
        this.mouse = mouse
        focus(layers.firstNotNullOfOrNull { layer -> layer.testHit(mouse) { c -> c.takeIf { it.focusable } } })
        return layers.any { it.mouseDown(eventModifier, mouse, mouseButton) }
    }

    override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) =
        layers.any { it.mouseUp(eventModifier, mouse, mouseButton) }

    override fun mouseScrollVertical(mouse: Position, amount: Double) =
        layers.fold(amount) { left, it -> if (left == 0.0) left else it.mouseScrollVertical(mouse, left) }

    override fun mouseScrollHorizontal(mouse: Position, amount: Double) =
        layers.fold(amount) { left, it -> if (left == 0.0) left else it.mouseScrollHorizontal(mouse, left) }

    override fun charTyped(eventModifier: EventModifier, c: Char) = layers.any { it.charTyped(eventModifier, c) }

    override fun keyUp(eventModifier: EventModifier, key: Int, scanCode: Int) =
        layers.any { it.keyUp(eventModifier, key, scanCode) }

    override fun dropFiles(mouse: Position, files: Array<Path>) = layers.any { it.dropFiles(mouse, files) }

    /**
     * A key no component takes moves the focus (Tab, Shift+Tab, the arrows) or, for Escape,
     * closes the screen.
     */
    override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean {
        if (layers.any { it.keyDown(eventModifier, key, scanCode) }) return true
        when (key) {
            GLFW.GLFW_KEY_ESCAPE -> dataStore.onClose()
            GLFW.GLFW_KEY_TAB -> tab(if (eventModifier.shift) -1 else 1)
            GLFW.GLFW_KEY_LEFT -> return step(horizontal = true, -1)
            GLFW.GLFW_KEY_RIGHT -> return step(horizontal = true, 1)
            GLFW.GLFW_KEY_UP -> return step(horizontal = false, -1)
            GLFW.GLFW_KEY_DOWN -> return step(horizontal = false, 1)
            else -> return false
        }
        return true
    }

    /**
     * The focusable components under component in Tab order: itself, then viewSequential when it
     * gives one, else its children.
     */
    private fun focusables(component: DslComponent): List<DslComponent> =
        listOfNotNull(component.takeIf { it.focusable }) +
            (component.viewSequential ?: component.children).filterNotNull().flatMap { focusables(it) }

    private fun tab(direction: Int) {
        val order = layers.flatMap { focusables(it) }
        if (order.isEmpty()) return
        val index = order.indexOfFirst { it.identity == dataStore.focused }
        focus(order[if (index < 0) (if (direction > 0) 0 else order.lastIndex) else Math.floorMod(index + direction, order.size)])
    }

    private fun pathTo(component: DslComponent, id: DslId): List<DslComponent>? =
        if (component.identity == id && component.focusable) listOf(component)
        else component.children.firstNotNullOfOrNull { pathTo(it, id) }?.let { listOf(component) + it }

    /**
     * Moves the focus to the next group along an axis: the nearest scope around the focused
     * component whose view on that axis has a neighbouring group with something focusable in it.
     */
    private fun step(horizontal: Boolean, direction: Int): Boolean {
        val id = dataStore.focused ?: return false
        val path = layers.firstNotNullOfOrNull { pathTo(it, id) } ?: return false
        for (i in path.lastIndex - 1 downTo 0) {
            val groups = (if (horizontal) path[i].viewHorizontal else path[i].viewVertical) ?: continue
            var index = groups.indexOfFirst { group -> group.orEmpty().any { it === path[i + 1] } }
            if (index < 0) continue
            while (true) {
                index += direction
                val group = groups.getOrNull(index) ?: break
                val target = group.orEmpty().filterNotNull().flatMap { focusables(it) }.firstOrNull() ?: continue
                focus(target)
                return true
            }
        }
        return false
    }
}
