package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.attachInstance
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.rect.MutRect
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import java.nio.file.Path

/**
 * The scope behind Box, Column, Row and the rest: build runs function to collect the children,
 * layout places them with the aligners over the navigation views, render and events go to them.
 * Reads go through instance, so views, children and sizes replaced by wrappers are the ones used.
 * The first child is the topmost: drawn last, asked first.
 */
class DslScopeImpl(
    override val identity: DslId,
    override val modifier: Modifier,
    private val ctx: DslContext,
    private val function: DslContext.() -> Unit,
    private val alignerHorizontal: Aligner = Aligner.simplePlace,
    private val alignerVertical: Aligner = Aligner.simplePlace,
) : DslScope {
    override val rect: MutRect = MutRect()
    override val scale: Double = ctx.scale
    override var instance: DslComponent = this
    override val children = DslChild.List()
    override val tooltip: DslContext.() -> Unit = {}
    override val narration: String
        get() = instance.children.mapNotNull { it.narration }.joinToString(" ")

    /**
     * By default all children form one group on each axis, so each gets the whole span.
     */
    override val viewHorizontal: List<List<DslComponent?>?> get() = listOf(instance.children)
    override val viewVertical: List<List<DslComponent?>?> get() = listOf(instance.children)

    override fun build() {
        with(DslChild) { children.buildThis(DslContext(ctx, identity = identity), function) }
        children.forEach { it.attachInstance() }
        children.forEach { it.build() }
    }

    /**
     * A group takes the largest minimum and weight of its members and gives each the whole span.
     */
    private class Group(private val members: List<Alignable>) : Alignable {
        override val minSize: Measure get() = members.maxOfOrNull { it.minSize } ?: 0.px
        override val weight: Double get() = members.maxOfOrNull { it.weight } ?: 0.0
        override fun place(low: Measure, high: Measure) = members.forEach { it.place(low, high) }
    }

    private fun align(aligner: Aligner, low: Measure, high: Measure, views: List<List<DslComponent?>?>?, alignable: (DslComponent) -> Alignable) =
        aligner.align(low, high, (views ?: listOf(instance.children)).map { group ->
            Group(group.orEmpty().filterNotNull().map(alignable))
        })

    override fun layoutHorizontal() = instance.run {
        align(alignerHorizontal, rect.left, rect.right, viewHorizontal) { it.alignableHorizontal }
        children.forEach { it.layoutHorizontal() }
    }

    override fun layoutVertical() = instance.run {
        align(alignerVertical, rect.top, rect.bottom, viewVertical) { it.alignableVertical }
        children.forEach { it.layoutVertical() }
    }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) =
        instance.children.asReversed().forEach { it.render(backend, renderParam, mouse) }

    private fun DslComponent.isUnder(mouse: Position) = testHit(mouse) { true } == true

    override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int) =
        instance.children.any { it.keyDown(eventModifier, key, scanCode) }

    override fun keyUp(eventModifier: EventModifier, key: Int, scanCode: Int) =
        instance.children.any { it.keyUp(eventModifier, key, scanCode) }

    override fun charTyped(eventModifier: EventModifier, c: Char) =
        instance.children.any { it.charTyped(eventModifier, c) }

    override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) =
        instance.children.any { it.mouseDown(eventModifier, mouse, mouseButton) }

    override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) =
        instance.children.any { it.mouseUp(eventModifier, mouse, mouseButton) }

    override fun mouseMove(mouse: Position) = instance.children.forEach { it.mouseMove(mouse) }

    /**
     * The children under the mouse scroll in turn, each getting what the one before left over.
     */
    override fun mouseScrollVertical(mouse: Position, amount: Double): Double =
        instance.children.fold(amount) { left, it ->
            if (left == 0.0 || !it.isUnder(mouse)) left else it.mouseScrollVertical(mouse, left)
        }

    override fun mouseScrollHorizontal(mouse: Position, amount: Double): Double =
        instance.children.fold(amount) { left, it ->
            if (left == 0.0 || !it.isUnder(mouse)) left else it.mouseScrollHorizontal(mouse, left)
        }

    override fun dropFiles(mouse: Position, files: Array<Path>) =
        instance.children.any { it.isUnder(mouse) && it.dropFiles(mouse, files) }

    /**
     * Nothing outside this scope's rect is hit, not even a child drawn there.
     */
    override fun <T> testHit(mouse: Position, get: (DslComponent) -> T?): T? {
        if (!instance.rect.contains(mouse)) return null
        return instance.children.firstNotNullOfOrNull { it.testHit(mouse, get) } ?: get(instance)
    }

    override fun <T> testHit(get: (DslComponent) -> T?): T? =
        instance.children.firstNotNullOfOrNull { it.testHit(get) } ?: get(instance)

    override fun globalHoverChanged(newHover: DslId?) = instance.children.forEach { it.globalHoverChanged(newHover) }
    override fun globalFocusChanged(newFocus: DslId?) = instance.children.forEach { it.globalFocusChanged(newFocus) }
}
