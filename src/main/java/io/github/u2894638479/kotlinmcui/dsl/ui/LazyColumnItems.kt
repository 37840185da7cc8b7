/*
 * Lazily supplies a Scroller's items. Each index starts as null and gets a LazyColumnItem on its
 * first get. That item replaces itself with a LazyColumnItemSize once it has been measured.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.math.Scroller
import kotlin.collections.AbstractList

class LazyColumnItems(
    private val owner:LazyColumnScope,
): AbstractList<Scroller.Item>() {
    // Entries are created on first access
    val list: MutableList<Scroller.Item?> = MutableList(owner.children.size) { null }

    override val size: Int
        get() = list.size

    override fun get(index: Int): Scroller.Item {
        return list[index] ?: LazyColumnItem(owner,index,this).also { list[index] = it }
    }
}
