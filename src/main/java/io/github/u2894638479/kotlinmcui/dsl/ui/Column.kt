/*
 * Builds a vertical container by handing `collect` an anonymous `DslScope` that forwards building,
 * layout, rendering, input, hit testing, focus and hover, and most properties to a `DslScopeImpl`
 * it owns. Only four members are computed here: the minimum content width and height, and the
 * horizontal and vertical views that place every child in one column with one child per row. The
 * `instance` setter writes through to the delegate, so the size calculations read whatever
 * instance the delegate currently holds.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.childrenMaxWidth
import io.github.u2894638479.kotlinmcui.component.childrenSumHeight
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.container.DslScope
import io.github.u2894638479.kotlinmcui.container.DslScopeImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.rect.MutRect
import io.github.u2894638479.kotlinmcui.math.transform.Transform
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.prop.mapView
import java.nio.file.Path

/**
 * The builder lambda is `noinline` because it is stored in the delegate and its `::class` is
 * taken. Kotlin does not allow either with an inlined lambda parameter.
 */
context(ctx: DslContext)
inline fun Column(
    modifier: Modifier = Modifier,
    alignerVertical: Aligner = Aligner.weightedStrictByMin,
    id:Any? = null,
    noinline function: DslContext.() -> Unit,
): DslChild = collect(object: DslScope{
    // Holds all real state: id, modifier, context, content lambda and vertical aligner. When no
    // `id` is given, the lambda's class is used as the key, so each call site gets its own child
    // id.
    private val delegate = DslScopeImpl(
        newChildId(id ?: function::class),
        modifier, ctx,function,alignerVertical = alignerVertical
    )
    // Width is the widest child, height is the sum of all children.
    override val contentMinWidth: Measure by lazy{
        // `lazy` computes this once on first read and keeps it for the life of this object. The
        // `super` default acts as a floor, so the result is never below it.
        Measure.max(instance.childrenMaxWidth, super.contentMinWidth)
    }
    override val contentMinHeight: Measure by lazy {
        // Same pattern as the width. For example, children 10 and 15 tall give 25, unless the
        // `super` default is larger.
        Measure.max(instance.childrenSumHeight, super.contentMinHeight)
    }
    override val identity: DslId get() = delegate.identity

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) = delegate.render(backend, renderParam, mouse)

    override val children: DslChild.List get() = delegate.children

    override fun build() = delegate.build()

    override fun layoutHorizontal() = delegate.layoutHorizontal()

    override fun layoutVertical() = delegate.layoutVertical()

    override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean = delegate.keyDown(eventModifier, key, scanCode)

    override fun keyUp(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean = delegate.keyUp(eventModifier, key, scanCode)

    override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean = delegate.mouseDown(eventModifier, mouse, mouseButton)

    override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean = delegate.mouseUp(eventModifier, mouse, mouseButton)

    override fun mouseMove(mouse: Position) = delegate.mouseMove(mouse)

    override fun mouseScrollVertical(mouse: Position, amount: Double): Double = delegate.mouseScrollVertical(mouse, amount)

    override fun mouseScrollHorizontal(mouse: Position, amount: Double): Double = delegate.mouseScrollHorizontal(mouse, amount)

    override fun charTyped(eventModifier: EventModifier, c: Char): Boolean = delegate.charTyped(eventModifier, c)

    override fun <T> testHit(mouse: Position, get: (DslComponent) -> T?): T? = delegate.testHit(mouse, get)

    override fun <T> testHit(get: (DslComponent) -> T?): T? = delegate.testHit(get)

    override fun dropFiles(mouse: Position, files: Array<Path>): Boolean = delegate.dropFiles(mouse, files)

    // One group holding all the children, so horizontally they are treated as a single column.
    override val viewHorizontal: List<DslChild.List>? get() = listOf(children)

    // Each child becomes its own single-element row. For example, children [a, b] give [[a], [b]].
    override val viewVertical: List<List<DslComponent?>?> get() = children.mapView { listOf(it) }

    override val viewSequential: List<DslComponent?>? get() = delegate.viewSequential

    override fun globalHoverChanged(newHover: DslId?) = delegate.globalHoverChanged(newHover)
    override fun globalFocusChanged(newFocus: DslId?) = delegate.globalFocusChanged(newFocus)

    override val narratable: Boolean get() = delegate.narratable

    override val narration: String get() = delegate.narration

    override val highlightable: Boolean get() = delegate.highlightable
    override val focusable: Boolean get() = delegate.focusable
    override val tooltip: DslContext.() -> Unit get() = delegate.tooltip

    override val rect: MutRect get() = delegate.rect

    override val alignableHorizontal: Alignable get() = delegate.alignableHorizontal
    override val alignableVertical: Alignable get() = delegate.alignableVertical
    override val modifier: Modifier get() = delegate.modifier
    // The setter writes through to the delegate, so later reads of `instance`, including those in
    // the size calculations, see the new value.
    override var instance: DslComponent
        get() = delegate.instance
        set(value) {delegate.instance = value}

    override val transform: Transform get() = delegate.transform
    override val scale: Double get() = delegate.scale
})
