package io.github.u2894638479.kotlinmcui.dsl.decorator

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isFocused
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslExecuteContext
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.rect.contains
import kotlinx.coroutines.CoroutineScope
import org.lwjgl.glfw.GLFW

/**
 * Makes child a button: a left press and release both on it, or Enter while it is focused, plays
 * the button sound and runs onClick with the screen's coroutine scope. An inactive one runs
 * nothing, takes no focus and is not highlightable, so it draws inactive.
 */
context(ctx: DslContext)
fun clickable(child: DslChild, active: Boolean = true, onClick: DslExecuteContext.(CoroutineScope) -> Unit): DslChild =
    child.change { component ->
        object : DslComponent by component {
            // Set by a press on this component until the release, which may come frames later.
            var pressed: Unit? by ctx.local { null }

            override val highlightable get() = active
            override val focusable get() = active
            override val narratable get() = true

            fun click() {
                if (!active) return
                ctx.dataStore.backend.playButtonSound()
                DslExecuteContext(ctx).onClick(ctx.dataStore.coroutineScope)
            }

            override fun mouseDown(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
                if (component.mouseDown(eventModifier, mouse, mouseButton)) return true
                if (mouseButton != MouseButton.Left || !instance.rect.contains(mouse)) return false
                pressed = Unit
                return true
            }

            override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
                if (component.mouseUp(eventModifier, mouse, mouseButton)) return true
                if (pressed.also { pressed = null } == null) return false
                if (mouseButton == MouseButton.Left && instance.rect.contains(mouse)) click()
                return true
            }

            override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean {
                if (key == GLFW.GLFW_KEY_ENTER && instance.isFocused()) {
                    click()
                    return true
                }
                return component.keyDown(eventModifier, key, scanCode)
            }
        }
    }

/**
 * Shows content beside the mouse while child is hovered.
 */
context(ctx: DslContext)
fun tooltip(child: DslChild, content: DslContext.() -> Unit): DslChild = child.change { component ->
    object : DslComponent by component {
        override val tooltip: DslContext.() -> Unit get() = content
    }
}
