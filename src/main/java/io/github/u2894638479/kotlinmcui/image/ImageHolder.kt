package io.github.u2894638479.kotlinmcui.image

/**
 * Names an image resource by its path, with the image's size in its own pixels. Equal holders
 * name the same image.
 */
data class ImageHolder(val path: String, val width: Int, val height: Int)
