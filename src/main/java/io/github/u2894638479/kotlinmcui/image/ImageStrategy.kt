package io.github.u2894638479.kotlinmcui.image

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.rect.height
import io.github.u2894638479.kotlinmcui.math.rect.width

/**
 * How an image fills a rect.
 */
interface ImageStrategy {
    fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color)

    companion object {
        /**
         * The image at its own size from the rect's top-left corner; the part outside the rect is
         * cut off.
         */
        val clip: ImageStrategy = object : ImageStrategy {
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color) {
                val w = minOf(rect.width, image.width.px)
                val h = minOf(rect.height, image.height.px)
                if (w <= 0.px || h <= 0.px) return
                backend.renderImage(renderParam, image, Rect(rect.left, rect.top, rect.left + w, rect.top + h), Rect(0.px, 0.px, w, h), color)
            }
        }

        /**
         * The whole image tiled over the rect, each tile scale times its own size.
         */
        fun repeat(scale: Double): ImageStrategy = object : ImageStrategy {
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color) =
                RepeatUVImageStrategy(Rect(0.px, 0.px, image.width.px, image.height.px), scale)
                    .render(backend, renderParam, rect, image, color)
        }
    }
}
