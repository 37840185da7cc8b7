/*
 * Adds image components to the current DSL context. Image hands identity, layout and state to a
 * DslComponentImpl delegate and overrides only rendering. It draws through the chosen strategy,
 * then adds a translucent white overlay while the component is highlighted. BackgroundImage is a
 * preset of Image with a dim grey tint and a repeating strategy.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.dataStore
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.image.ImageStrategy
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * The id goes through newChildId, and the object is registered with collect, which yields the
 * DslChild returned.
 */
fun DslContext.Image(
    modifier: Modifier = Modifier,
    image: ImageHolder,
    color: Color = Color.WHITE,
    strategy: ImageStrategy = ImageStrategy.clip,
    id: Any
): DslChild = collect(object: DslComponent by DslComponentImpl(newChildId(id),modifier,this) {
    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
        strategy.render(
            backend = backend,
            renderParam = renderParam,
            rect = instance.rect,
            image = image,
            color = color
        )
        // Flushes the strategy's drawing before the highlight overlay is issued, so the two are
        // submitted in that order.
        backend.flush(renderParam)
        // translucent white overlay while highlighted
        if(instance.isHighlighted()) {
            backend.fillRect(renderParam,instance.rect,Color.WHITE.change(a = 50))
            backend.flush(renderParam)
        }
    }
})

/**
 * The image holder itself serves as the id, so repeated calls with the same holder pass the same
 * id to newChildId.
 */
fun DslContext.BackgroundImage(image: ImageHolder): DslChild = Image(
    image = image,
    color = Color(0.25,0.25,0.25),
    strategy = ImageStrategy.repeat(scale = dataStore.scale),
    id = image
)
