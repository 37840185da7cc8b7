package io.github.u2894638479.kotlinmcui.backend

import io.github.u2894638479.kotlinmcui.container.DslScreen
import io.github.u2894638479.kotlinmcui.context.DslContext
import java.util.ServiceLoader

/**
 * The host: its renderer plus the services the library asks of it. S is the host's own screen
 * type, which wraps the library's DslScreen.
 */
interface DslBackend<RP, S : DslBackend.Screen> : DslBackendRenderer<RP> {
    interface Screen {
        val dslScreen: DslScreen
    }
    var clipBoard: String
    fun playButtonSound()
    /**
     * Null when the key has no translation.
     */
    fun translate(key: String, vararg args: Any): String?
    /**
     * Wraps a new DslScreen titled title whose content is rebuilt every frame.
     */
    fun create(title: String, content: DslContext.() -> Unit): S
}

/**
 * The host registers its backend as a java.util.ServiceLoader service of DslBackend.
 */
val dslBackend: DslBackend<*, *> by lazy {
    ServiceLoader.load(DslBackend::class.java).firstOrNull() ?: error("no DslBackend registered")
}
