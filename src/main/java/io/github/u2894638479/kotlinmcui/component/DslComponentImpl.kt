/*
 * Holds a component's identity, modifier, rectangle and the context scale, plus an instance
 * reference that must be set exactly once before it is read.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.rect.MutRect
import io.github.u2894638479.kotlinmcui.modifier.Modifier

class DslComponentImpl(
    override val identity: DslId,
    override val modifier: Modifier,
    ctx: DslContext,
    override val rect: MutRect = MutRect(),
): DslComponent {
    /**
     * Read once at construction, so later changes to ctx.scale do not reach this component.
     */
    override val scale: Double = ctx.scale

    private var _instance : DslComponent? = null
    /**
     * Reading before the first set, or setting twice, throws IllegalStateException through error,
     * so the getter never yields null.
     */
    override var instance
        get() = _instance ?: error("using `instance` before initialize")
        set(value) {
            if (_instance != null) error("`instance` is set twice")
            _instance = value
        }
}
