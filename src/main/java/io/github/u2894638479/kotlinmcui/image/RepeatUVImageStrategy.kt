/*
 * Fills a rectangle with repeated copies of one UV region of an image, each copy drawn at the
 * region's size times scale. The render method walks columns, then rows within each column,
 * through iter, and has the backend draw the region into each cell. Cells cut short at the right
 * or bottom edge sample a proportionally smaller part of the region, so the image is cropped there
 * rather than squeezed.
 */
package io.github.u2894638479.kotlinmcui.image

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.rect.Rect

class RepeatUVImageStrategy(
    private val uv : Rect,
    private val scale: Double
) : ImageStrategy {
    // Splits [a, b] into consecutive steps; the flag is false only for a last, shortened step.
    private inline fun iter(
        a: Measure,
        b: Measure,
        step: Measure,
        action : (a: Measure, b: Measure, whole : Boolean) -> Unit
    ){
        // A zero or negative step would never advance s, so the loop would not end.
        require(step > 0.px)
        if(a.isNaN() || b.isNaN()) return
        if(b <= a) return
        var s = a
        while (true){
            val e = s + step
            if(e == b) {
                action(s, b, true)
                break
            }
            if(e > b) {
                action(s, b, false)
                break
            }
            action(s, e, true)
            s = e
        }
    }

    override fun <RP> render(
        backend: DslBackendRenderer<RP>,
        renderParam: RP,
        rect: Rect,
        image: ImageHolder,
        color: Color
    ) {
        val renderW = (uv.right - uv.left) * scale
        val renderH = (uv.bottom - uv.top) * scale
        iter(rect.left,rect.right,renderW){ l, r, wholeX ->
            iter(rect.top,rect.bottom,renderH){ t,b,wholeY ->
                val w = if(wholeX) uv.right - uv.left else (uv.right - uv.left) * ((r-l)/renderW)
                val h = if(wholeY) uv.bottom - uv.top else (uv.bottom - uv.top) * ((b-t)/renderH)
                backend.renderImage(
                    renderParam,
                    image,
                    Rect(l,t,r,b),
                    Rect(uv.left,uv.top,uv.left + w,uv.top + h),
                    color
                )
            }
        }
    }
}
