/*
 * Provides decorators that wrap a child's component in a delegating object, which passes every
 * member through except the few each decorator overrides. Drawing decorators paint fills, images,
 * outlines or backend-styled panels before or after delegating render, and flush between the
 * layers. Size decorators rewrite the minimum content width or height. Panel and outline
 * decorators also pad the modifier by the width their band extends outward. The private transform
 * wrapper composes a geometric transform onto the child's own, draws through it, and maps every
 * incoming mouse position through its inverse, so events and hit tests line up with what is drawn.
 */
package io.github.u2894638479.kotlinmcui.dsl.decorator

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.getScaled
import io.github.u2894638479.kotlinmcui.context.getUnscaled
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.image.ImageStrategy
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.animate.Interpolator
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.rect.center
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.math.rect.expand
import io.github.u2894638479.kotlinmcui.math.transform.Transform
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.prop.getValue
import java.nio.file.Path
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

context(ctx: DslContext)
/**
 * Paints color over the whole rect after the child has drawn, so it covers the child's content;
 * the flush pushes the fill out before anything drawn later.
 */
fun DslChild.mask(color : Color) : DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            component.render(backend, renderParam, mouse)
            backend.fillRect(renderParam, instance.rect,color)
            backend.flush(renderParam)
        }
    }
}

context(ctx: DslContext)
/**
 * Reverse order to mask: the fill is drawn and flushed first, so the child renders on top of it.
 */
fun DslChild.background(color : Color) : DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.fillRect(renderParam, instance.rect,color)
            backend.flush(renderParam)
            component.render(backend, renderParam,mouse)
        }
    }
}

context(ctx: DslContext)
/**
 * The chosen ImageStrategy places the image in the rect, tinted by color (white by default), and
 * the child is drawn on top afterwards.
 */
fun DslChild.backgroundImage(image: ImageHolder, color: Color = Color.WHITE, strategy: ImageStrategy = ImageStrategy.clip): DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            strategy.render(backend, renderParam,instance.rect,image,color)
            backend.flush(renderParam)
            component.render(backend, renderParam,mouse)
        }
    }
}


/**
 * Draws a frame as four strips reaching widthIn inside and widthOut outside the rect. The left and
 * right strips span the full outer height, and the top and bottom strips fit between them, so each
 * corner is painted once. Example: a rect 10..50 by 0..20 with widthIn 0 and widthOut 1 gives left
 * 9..10 by -1..21, right 50..51 by -1..21, top 10..50 by -1..0 and bottom 10..50 by 20..21.
 */
private fun <RP> DslBackendRenderer<RP>.renderOutline(renderParam: RP, rect: Rect, widthIn: Measure, widthOut: Measure, color: Color) {
    fillRect(renderParam, Rect(rect.left - widthOut,rect.top - widthOut,rect.left + widthIn,rect.bottom + widthOut), color)
    fillRect(renderParam, Rect(rect.right - widthIn,rect.top - widthOut,rect.right + widthOut,rect.bottom + widthOut), color)
    fillRect(renderParam, Rect(rect.left + widthIn,rect.top - widthOut,rect.right - widthIn,rect.top + widthIn), color)
    fillRect(renderParam, Rect(rect.left + widthIn,rect.bottom - widthIn,rect.right - widthIn,rect.bottom + widthOut), color)
    flush(renderParam)
}

context(ctx: DslContext)
/**
 * Marks the component highlightable and draws the frame only while it is highlighted. The widthOut
 * padding applies whether or not the frame shows, so the layout does not shift when the highlight
 * changes.
 */
fun DslChild.highlightBox(widthIn: Measure = 0.px, widthOut: Measure = ctx.getScaled(1), color: Color = Color.WHITE) : DslChild{
    return change { component ->
        object : DslComponent by component {
            override val highlightable: Boolean get() = true
            override val modifier: Modifier get() = component.modifier.padding(widthOut)
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
                if (instance.isHighlighted()) {
                    backend.renderOutline(renderParam, instance.rect, widthIn, widthOut, color)
                }
                component.render(backend, renderParam, mouse)
            }
        }
    }
}

context(ctx: DslContext)
/**
 * Same frame and padding as highlightBox, but drawn on every render with no highlight check,
 * before the child.
 */
fun DslChild.outline(widthIn: Measure = 0.px, widthOut: Measure = ctx.getScaled(1), color: Color = Color.WHITE) : DslChild{
    return change { component ->
        object : DslComponent by component {
            override val modifier: Modifier get() = component.modifier.padding(widthOut)
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
                backend.renderOutline(renderParam, instance.rect, widthIn, widthOut, color)
                component.render(backend, renderParam, mouse)
            }
        }
    }
}



context(ctx: DslContext)
/**
 * The overlay is drawn only when the mouse position handed to render lies in the rect; if an
 * enclosing transform decorator remapped that position, the remapped one is tested.
 */
fun DslChild.hoverMask(highlightColor: Color = Color(255, 255, 255, 80)): DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            component.render(backend, renderParam,mouse)
            if(instance.rect.contains(mouse)){
                backend.fillRect(renderParam, instance.rect,highlightColor)
                backend.flush(renderParam)
            }
        }
    }
}

context(ctx: DslContext)
/**
 * Reports zero minimum width and height, so the child asks for no minimum space in either
 * direction.
 */
fun DslChild.shrink() : DslChild = change { component ->
    object : DslComponent by component {
        override val contentMinWidth: Measure get() = 0.px
        override val contentMinHeight: Measure get() = 0.px
    }
}

context(ctx: DslContext)
/**
 * Scales the child's own minimum width; for 120px and a rate of 0.5 it reports 60px. Rate is not
 * clamped, so values above 1 enlarge it.
 */
fun DslChild.widthRate(rate: Double) : DslChild = change { component ->
    object : DslComponent by component {
        override val contentMinWidth: Measure get() =
            component.contentMinWidth * rate
    }
}

context(ctx: DslContext)
/**
 * Height counterpart of widthRate: multiplies the child's minimum height by rate.
 */
fun DslChild.heightRate(rate: Double) : DslChild = change { component ->
    object : DslComponent by component {
        override val contentMinHeight: Measure get() =
            component.contentMinHeight * rate
    }
}

context(ctx: DslContext)
fun DslChild.animateHeight(duration: Duration = 0.5.seconds, interpolator: Interpolator = Interpolator.default) : DslChild = change { component ->
    object : DslComponent by component {
        // Each read takes the child's current minimum height in unscaled units and passes it as
        // the target of an animation keyed on this wrapper object. Because the target is re-read
        // on every access, a change in the child's height becomes the new target. The animated
        // value is scaled back before it is returned.
        override val contentMinHeight: Measure get() {
            val target = getUnscaled(component.contentMinHeight)
            val value by ctx.local.autoAnimateD(this, duration, interpolator) { target }
            return getScaled(value)
        }
    }
}

context(ctx: DslContext)
fun DslChild.animateWidth(duration: Duration = 0.5.seconds, interpolator: Interpolator = Interpolator.default) : DslChild = change { component ->
    object : DslComponent by component {
        // Same scheme as animateHeight, applied to the minimum width.
        override val contentMinWidth: Measure get() {
            val target = getUnscaled(component.contentMinWidth)
            val value by ctx.local.autoAnimateD(this, duration, interpolator) { target }
            return getScaled(value)
        }
    }
}

context(ctx: DslContext)
/**
 * Draws the backend's container panel over the rect grown by padding on every side. It pads the
 * modifier by the same amount, so the panel's margin around the child matches the reserved space.
 */
fun DslChild.containerBackground(padding: Measure = ctx.getScaled(3)) : DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.renderContainer(renderParam, this, rect.expand(padding))
            backend.flush(renderParam)
            component.render(backend, renderParam,mouse)
        }
        override val modifier: Modifier get() = component.modifier.padding(padding)
    }
}

context(ctx: DslContext)
/**
 * Same layering as containerBackground, using the backend's slot style and a default padding of
 * one scaled unit.
 */
fun DslChild.slotBackground(padding: Measure = ctx.getScaled(1)) : DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.renderSlot(renderParam, this, rect.expand(padding))
            backend.flush(renderParam)
            component.render(backend, renderParam,mouse)
        }
        override val modifier: Modifier get() = component.modifier.padding(padding)
    }
}

context(ctx: DslContext)
/**
 * Clips everything the child draws to the rect. Only rendering is clipped; input methods pass
 * through unchanged.
 */
fun DslChild.renderScissor(): DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.withScissor(renderParam, instance.rect) {
                component.render(backend, renderParam, mouse)
            }
        }
    }
}

context(ctx: DslContext)
/**
 * Draws the tooltip panel over the rect grown by padding, layered like containerBackground; the
 * default padding is a fixed 3px, not a context-scaled value.
 */
fun DslChild.tooltipBackground(padding: Measure = 3.px) : DslChild = change { component ->
    object : DslComponent by component {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            backend.renderTooltip(renderParam, this, instance.rect.expand(padding))
            backend.flush(renderParam)
            component.render(backend, renderParam,mouse)
        }
        override val modifier: Modifier = component.modifier.padding(padding)
    }
}

context(ctx: DslContext)
/**
 * Exposes the child's children through DslChild.reverseRead; every other member, rendering
 * included, still goes to the wrapped component.
 */
fun DslChild.reverseChildren() : DslChild = change { component ->
    object : DslComponent by component {
        override val children: DslChild.List get() = DslChild.reverseRead(component.children)
    }
}

context(ctx: DslContext)
/**
 * getTransform runs with the wrapper as receiver and the wrapped component as argument. The
 * composed transform is cached on first read, while input and rendering call getTransform again
 * each time, so they follow the current rect.
 */
private fun DslChild.transform(getTransform: DslComponent.(component: DslComponent) -> Transform): DslChild = change { component ->
    object : DslComponent by component {
        // Composes onto the child's transform instead of replacing it, so nested transform
        // decorators accumulate.
        override val transform: Transform by lazy {
            getTransform(component) * component.transform
        }
        override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
            // Each input entry point maps the mouse by the inverse of this decorator's own
            // transform only, not by the composed one.
            return component.mouseDown(eventModifier, getTransform(component).invert() * mouse, mouseButton)
        }
        override fun mouseMove(mouse: Position) {
            component.mouseMove(getTransform(component).invert() * mouse)
        }
        override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
            return component.mouseUp(eventModifier, getTransform(component).invert() * mouse, mouseButton)
        }
        override fun mouseScrollVertical(mouse: Position, amount: Double) =
            component.mouseScrollVertical(getTransform(component).invert() * mouse, amount)
        override fun mouseScrollHorizontal(mouse: Position, amount: Double) =
            component.mouseScrollHorizontal(getTransform(component).invert() * mouse, amount)
        override fun dropFiles(mouse: Position, files: Array<Path>) =
            component.dropFiles(getTransform(component).invert() * mouse, files)
        // Hit testing uses the same inverse mapping, so a hit matches where the child was drawn.
        override fun <T> testHit(mouse: Position, get: (DslComponent) -> T?): T? {
            return component.testHit(getTransform(component).invert() * mouse, get)
        }
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            // Drawing goes through the forward transform, the mirror of the inverse used for input
            // above; the mouse the child draws by is mapped back the same way.
            backend.withTransform(renderParam, getTransform(component)) {
                component.render(backend, renderParam, getTransform(component).invert() * mouse)
            }
        }
    }
}
context(ctx: DslContext)
/**
 * A zero angle returns the child unwrapped. Rotation pivots on the rect's center mapped through
 * the child's existing transform, so a child that has already been moved rotates about the point
 * where it now appears.
 */
fun DslChild.rotate(rad: Double) = if (rad == 0.0) this else transform {component->
    val center = component.transform * (instance.rect.center)
    Transform.rotate(center, rad)
}

context(ctx: DslContext)
/**
 * An identity scale returns the child unwrapped. y defaults to x for uniform scaling, and the
 * pivot is found as in rotate.
 */
fun DslChild.scale(x: Double, y: Double = x) = if (x == 1.0 && y == 1.0) this else transform {component->
    val center = component.transform * (instance.rect.center)
    Transform.scale(center, x, y)
}

context(ctx: DslContext)
/**
 * The translation does not depend on the rect, so the lambda ignores the component. A zero offset
 * on both axes returns the child unwrapped.
 */
fun DslChild.move(x: Measure, y:Measure) = if (x == 0.px && y == 0.px) this else transform {
    Transform.translate(x, y)
}

context(ctx: DslContext)
/**
 * Splits the position into its two axes and reuses the same zero-offset check.
 */
fun DslChild.move(pos:Position) = move(pos.x, pos.y)
