/*
 * Provides one root component that holds an overlay screen built by the backend from the entry
 * loader's overlays. Each render stretches every child to the root's rect, then renders them in
 * reverse order, so earlier children are drawn last.
 */
package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.backend.dslBackend
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.entry.DslEntryLoader
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.rect.MutRect
import io.github.u2894638479.kotlinmcui.math.rect.copyFrom

val topComponent: DslComponent = object : DslScope{
    override val rect = MutRect()
    // The overlay screen is created and collected once, when this top-level property is first
    // initialized.
    override val children = DslChild.List().also {
        it.collect(dslBackend.create("Dsl Overlay") { DslEntryLoader.overlays() }.dslScreen)
    }

    // Reading modifier, identity or scale throws, so callers must not query them on this root.
    override val modifier: Nothing get() = error("")
    // Always returns this object; assignments are ignored.
    override var instance: DslComponent
        get() = this
        set(value){}
    override val identity: Nothing get() = error("")
    override val scale: Nothing get() = error("")

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position){
        // every child covers the whole area; the last child is drawn first
        children.forEach { it.rect.copyFrom(rect) }
        children.asReversed().forEach { it.render(backend, renderParam, mouse) }
    }
}
