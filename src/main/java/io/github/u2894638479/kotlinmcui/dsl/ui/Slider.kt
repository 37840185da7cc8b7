/*
 * Draws a slider as a track with a movable thumb around a Box's content, driven by a progress
 * value kept as a fraction from 0 to 1. The Double-range and IntProgression overloads remap their
 * own values to that fraction and pass everything to the last overload, which builds the
 * component. A press inside the slider starts a drag that moves the thumb until release. Enter
 * toggles a keyboard mode in which arrow keys step the value. All reads and writes go through the
 * StableRW, so the value lives in the caller's property or in ctx.local.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isFocused
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.getScaled
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.dsl.translate
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Axis
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.math.rect.height
import io.github.u2894638479.kotlinmcui.math.rect.width
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.prop.StableRW
import io.github.u2894638479.kotlinmcui.prop.remap
import org.lwjgl.glfw.GLFW
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.IntProgression

/**
 * The remap turns a value into a fraction and back. For 10.0..30.0, the value 15 gives (15-10)/20
 * = 0.25, and 0.25 gives back 10 + 0.25*20 = 15. The step is passed unchanged, so it is a fraction
 * of the range, not range units.
 */
context(ctx: DslContext)
fun Slider(
    modifier: Modifier = Modifier,
    axis: Axis,
    range: ClosedFloatingPointRange<Double>,
    progress: StableRW<Double> = ctx.local { (range.start + range.endInclusive) / 2},
    step: Double = 0.0625,
    color: Color = Color.WHITE,
    buttonSize: Measure = ctx.getScaled(8),
    id: Any? = null,
    function: DslContext.() -> Unit
) = Slider(modifier,axis,progress.remap({(it - range.start) / (range.endInclusive - range.start)}, {range.start + it * (range.endInclusive - range.start)}), step, color, buttonSize, id, function)

/**
 * A fraction maps back to first + step * round(fraction * span / step), which snaps to progression
 * elements. For 0..10 step 2, a fraction of 0.33 gives 3.3/2 = 1.65, which rounds to 2, so the
 * value is 4. The step fraction 2/10 = 0.2 makes one key press move one element.
 */
context(ctx: DslContext)
fun Slider(
    modifier: Modifier = Modifier,
    axis: Axis,
    range: IntProgression,
    progress: StableRW<Int> = ctx.local { range.first},
    color: Color = Color.WHITE,
    buttonSize: Measure = ctx.getScaled(8),
    id: Any? = null,
    function: DslContext.() -> Unit
) = Slider(modifier,axis,progress.remap({(it - range.first).toDouble() / (range.last - range.first)}, {range.first() + range.step * ((it * (range.last - range.first))/range.step).roundToInt()}), range.step.toDouble() / (range.last - range.first), color, buttonSize, id, function)

context(ctx: DslContext)
fun Slider(
    modifier: Modifier = Modifier,
    axis: Axis,
    progressProp: StableRW<Double> = ctx.local{ 0.5},
    step: Double = 0.0625,
    color: Color = Color.WHITE,
    buttonSize: Measure = ctx.getScaled(8),
    id: Any? = null,
    function: DslContext.() -> Unit
): DslChild {
    // change swaps the Box's component for this object, which forwards every member it doesn't
    // override to delegate.
    return Box(modifier, id, function).change { delegate -> object : DslComponent by delegate {
        var progress: Double by progressProp
        // Used only as a flag: it is non-null from a press inside the slider until the next
        // release.
        var alreadyDown: Unit? by ctx.local { null }
        // set while the arrow keys adjust the value, toggled with Enter
        var keyFocused: Unit? by ctx.local { null }

        override val narratable = true

        override val narration: String get() = delegate.narration + ' ' + ctx.translate("kotlinmcui.narration.slider")

        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
            val rect = instance.rect
            val progress = progress
            // The track's highlight flag is keyboard adjust mode, not hover.
            backend.renderButton(renderParam, this, rect, keyFocused != null, false, color)
            // The thumb is always buttonSize long along the axis. For width 100, buttonSize 8 and
            // progress 0.5, left = +46 and right = 100 - 46 = 54.
            val buttonRect = run {
                when (axis) {
                    Axis.Horizontal -> {
                        val left = rect.left + (rect.width - buttonSize) * progress
                        val right = rect.right - (rect.width - buttonSize) * (1 - progress)
                        Rect(left, rect.top, right, rect.bottom)
                    }
                    Axis.Vertical -> {
                        val top = rect.top + (rect.height - buttonSize) * progress
                        val bottom = rect.bottom - (rect.height - buttonSize) * (1 - progress)
                        Rect(rect.left, top, rect.right, bottom)
                    }
                }
            }
            backend.renderButton(renderParam, this, buttonRect, instance.isHighlighted(), true, color)
            backend.flush(renderParam)
            // The delegate's content renders after the flush, so it is drawn after the thumb.
            delegate.render(backend, renderParam, mouse)
        }

        // This inverts the thumb layout so the thumb centers on the mouse. With left 0, width 100,
        // buttonSize 8 and x 50, the value is (50-4)/92 = 0.5. Clamping pins the thumb when the
        // drag goes past either end.
        fun setProgress(mouse: Position) {
            val rect = instance.rect
            val value = when (axis) {
                Axis.Horizontal -> {
                    (mouse.x - rect.left - buttonSize / 2) / (rect.width - buttonSize)
                }
                Axis.Vertical -> {
                    (mouse.y - rect.top - buttonSize / 2) / (rect.height - buttonSize)
                }
            }
            progress = value.coerceIn(0.0..1.0)
        }

        override fun mouseDown(
            eventModifier: EventModifier,
            mouse: Position,
            mouseButton: MouseButton
        ): Boolean {
            // Children get the press first; if they consume it, no drag starts.
            if(delegate.mouseDown(eventModifier, mouse, mouseButton)) return true
            if (mouse in instance.rect){
                // A press anywhere in the slider jumps the thumb there and begins dragging.
                ctx.dataStore.backend.playButtonSound()
                alreadyDown = Unit
                setProgress(mouse)
                return true
            }
            return false
        }

        override fun mouseMove(mouse: Position) {
            delegate.mouseMove(mouse)
            // The delegate sees every move, but progress follows the mouse only during a drag.
            if (alreadyDown == null) return
            setProgress(mouse)
        }

        override fun mouseUp(
            eventModifier: EventModifier,
            mouse: Position,
            mouseButton: MouseButton
        ): Boolean {
            if(delegate.mouseUp(eventModifier, mouse, mouseButton)) return true
            // the release is consumed only when it ends a drag
            if (alreadyDown.also { alreadyDown = null } == null) return false
            return true
        }

        override val focusable = true

        // Losing focus leaves keyboard adjust mode, so the arrows stop stepping the value.
        override fun globalFocusChanged(newFocus: DslId?) {
            super.globalFocusChanged(newFocus)
            if(keyFocused != null && newFocus != this.instance.identity) keyFocused = null
        }

        override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean {
            // Keys are handled here only while focused; otherwise they go straight to super.
            if(!this.instance.isFocused()){
                return super.keyDown(eventModifier, key, scanCode)
            }

            when (key) {
                GLFW.GLFW_KEY_ENTER -> {
                    // Enter flips between adjust mode (Unit) and off (null).
                    keyFocused = if (keyFocused == Unit) null else Unit
                    return true
                }

                GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT -> {
                    // Arrows act only along the slider's own axis and only in adjust mode.
                    // Otherwise they fall through to super.
                    if(axis == Axis.Horizontal && keyFocused != null){
                        progress = (progress + step * when (key){
                            GLFW.GLFW_KEY_RIGHT -> 1
                            else -> -1
                        }).coerceIn(0.0..1.0)
                        return true
                    }
                }

                GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_UP -> {
                    if(axis == Axis.Vertical && keyFocused != null){
                        progress = (progress + step * when (key){
                            // On a vertical slider, Down increases progress, because progress 0
                            // puts the thumb at the top.
                            GLFW.GLFW_KEY_DOWN -> 1
                            else -> -1
                        }).coerceIn(0.0..1.0)
                        return true
                    }
                }

                // Home and End work without adjust mode and jump to either end.
                GLFW.GLFW_KEY_HOME -> {
                    progress = 0.0
                    return true
                }

                GLFW.GLFW_KEY_END -> {
                    progress = 1.0
                    return true
                }
                else -> {}
            }
            // Unhandled keys, and arrows that didn't apply, go on to the default handling.
            return super.keyDown(eventModifier, key, scanCode)
        }
    } }
}
