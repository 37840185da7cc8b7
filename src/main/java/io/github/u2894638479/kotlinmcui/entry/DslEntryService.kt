/*
 * Base of the entry interfaces here: display name, id and icon.
 */
package io.github.u2894638479.kotlinmcui.entry

import io.github.u2894638479.kotlinmcui.image.ImageHolder

interface DslEntryService{
    val name: String
    val id: String
    val icon: ImageHolder
}
