/*
 * Entry whose content method receives a DslContext for each call.
 */
package io.github.u2894638479.kotlinmcui.entry

import io.github.u2894638479.kotlinmcui.context.DslContext

/**
 * gui界面入口的抽象。
 * 在这里面写的dsl内容会被渲染到屏幕。
 */
interface DslEntryGui: DslEntryService {
    fun content(ctx: DslContext)
}
