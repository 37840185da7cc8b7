package io.github.u2894638479.kotlinmcui.backend

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.transform.Transform

/**
 * What the host draws with. RP is the host's render parameter (its draw context), handed through
 * every render call unchanged. Draws may be queued until flush.
 */
interface DslBackendRenderer<RP> {
    fun fillRect(renderParam: RP, rect: Rect, color: Color)
    fun flush(renderParam: RP)
    fun renderContainer(renderParam: RP, component: DslComponent, rect: Rect)
    fun renderSlot(renderParam: RP, component: DslComponent, rect: Rect)
    fun renderTooltip(renderParam: RP, component: DslComponent, rect: Rect)
    fun renderButton(renderParam: RP, component: DslComponent, rect: Rect, highlighted: Boolean, active: Boolean, color: Color)
    fun renderDefaultBackground(component: DslComponent, renderParam: RP, rect: Rect)
    fun renderItem(renderParam: RP, component: DslComponent, rect: Rect, count: Int, damage: Double?, enchanted: Boolean, item: String)
    /**
     * uv is in the image's own pixels; rect is where that part lands on screen.
     */
    fun renderImage(renderParam: RP, image: ImageHolder, rect: Rect, uv: Rect, color: Color)
    fun withScissor(renderParam: RP, rect: Rect, block: () -> Unit)
    fun withTransform(renderParam: RP, transform: Transform, block: () -> Unit)
    /**
     * A null name is the default font.
     */
    fun getFont(fontName: String?): DslFont<RP>
}
