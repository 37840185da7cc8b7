package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.context.DslScaleContext
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.math.transform.Transform
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import java.nio.file.Path

/**
 * One node of the tree built each frame. Wrappers made by DslChild.change delegate to the
 * component they wrap; `instance` is the outermost wrapper, so reads that must see every wrapper
 * go through it. Mouse positions are in this component's coordinates. The Boolean event results
 * mean "handled"; scrolls return the amount left unused.
 */
interface DslComponent : DslScaleContext, DslIdContext, DslComponentAlign, DslComponentGlobalEvent {
    override val identity: DslId
    val modifier: Modifier
    override val scale: Double
    var instance: DslComponent

    fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {}

    val highlightable: Boolean get() = false
    val focusable: Boolean get() = false
    val narratable: Boolean get() = false
    val narration: String? get() = null
    /**
     * Built next to the mouse while this component is hovered; one that builds nothing shows no
     * tooltip.
     */
    val tooltip: DslContext.() -> Unit get() = {}
    val transform: Transform get() = Transform.translate(0.px, 0.px)
    val children: DslChild.List get() = DslChild.List()

    fun build() {}
    fun layoutHorizontal() {}
    fun layoutVertical() {}

    fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean = false
    fun keyUp(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean = false
    fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean = false
    fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean = false
    fun mouseMove(mouse: Position) {}
    fun mouseScrollVertical(mouse: Position, amount: Double): Double = amount
    fun mouseScrollHorizontal(mouse: Position, amount: Double): Double = amount
    fun charTyped(eventModifier: EventModifier, c: Char): Boolean = false
    fun dropFiles(mouse: Position, files: Array<Path>): Boolean = false

    /**
     * The deepest component under mouse for which get gives a value, children before their
     * parent, earlier children before later ones (they are drawn on top).
     */
    fun <T> testHit(mouse: Position, get: (DslComponent) -> T?): T? =
        if (instance.rect.contains(mouse)) get(instance) else null

    /**
     * The same search without a position: every component of the subtree, depth first.
     */
    fun <T> testHit(get: (DslComponent) -> T?): T? = get(instance)

    /**
     * Groups for keyboard navigation along each axis, and the order Tab walks; null means none.
     */
    val viewHorizontal: List<List<DslComponent?>?>? get() = null
    val viewVertical: List<List<DslComponent?>?>? get() = null
    val viewSequential: List<DslComponent?>? get() = null

    val alignableHorizontal: Alignable get() = ComponentAlignable(instance, Axis.Horizontal)
    val alignableVertical: Alignable get() = ComponentAlignable(instance, Axis.Vertical)
}
