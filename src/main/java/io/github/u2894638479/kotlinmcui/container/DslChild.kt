package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext

/**
 * A handle to one collected child. change swaps the child for a wrapper in the same place of its
 * list, so decorators stack: each wraps what the previous one left there.
 */
class DslChild(private val list: List, private var component: DslComponent) {
    fun currentComponent(): DslComponent = component

    fun change(component: DslComponent): DslChild {
        list.replace(this.component, component)
        this.component = component
        return this
    }

    fun change(transform: (DslComponent) -> DslComponent): DslChild = change(transform(component))

    /**
     * The children collected into one scope, in the order they were collected.
     */
    open class List : AbstractList<DslComponent>() {
        internal open val items: MutableList<DslComponent> = mutableListOf()
        override val size: Int get() = items.size
        override fun get(index: Int): DslComponent = items[index]

        infix fun collect(component: DslComponent): DslChild {
            items.add(component)
            return DslChild(this, component)
        }

        internal fun replace(old: DslComponent, new: DslComponent) {
            val index = items.indexOfFirst { it === old }
            if (index >= 0) items[index] = new
        }

        internal fun remove(component: DslComponent) {
            items.removeAll { it === component }
        }

        internal fun clear() = items.clear()
    }

    companion object {
        /**
         * A view of list read back to front.
         */
        fun reverseRead(list: List): List = object : List() {
            override val items: MutableList<DslComponent> get() = list.items.asReversed()
        }

        /**
         * Runs function in a context whose children are this list, after emptying it.
         */
        fun List.buildThis(ctx: DslContext, function: DslContext.() -> Unit) {
            clear()
            DslContext(ctx, children = this).function()
        }
    }
}
