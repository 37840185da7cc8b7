package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.component.DslComponent

/**
 * A component that holds children.
 */
interface DslScope : DslComponent {
    override val children: DslChild.List
}
