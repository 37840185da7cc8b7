package io.github.u2894638479.kotlinmcui.container

import io.github.u2894638479.kotlinmcui.backend.DslBackend
import io.github.u2894638479.kotlinmcui.context.DslFrameContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.identity.DslProperty
import io.github.u2894638479.kotlinmcui.prop.PropertyLifeScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

/**
 * What one screen keeps while its tree is rebuilt every frame. Coroutines launched in
 * coroutineScope run on the thread that draws, at the start of a frame, and end when the screen
 * closes.
 */
class DslDataStore(
    val backend: DslBackend<*, *>,
    val title: String,
    val scale: Double,
    private val close: () -> Unit,
) : DslFrameContext {
    override var frameIndex: ULong = 0uL
        private set
    override var frameBeginNano: Long = System.nanoTime()
        private set
    var focused: DslId? = null
    var hovered: DslId? = null

    private val tasks = ConcurrentLinkedQueue<Runnable>()
    val coroutineScope = CoroutineScope(SupervisorJob() + Executor { tasks.add(it) }.asCoroutineDispatcher())

    /**
     * stable lives as long as the screen, static as long as the program (a screen with the same
     * ids finds it again), local only while a frame uses it.
     */
    val stableLifeScope = PropertyLifeScope(this)
    val staticLifeScope = PropertyLifeScope(this, staticCells)
    val localLifeScope = PropertyLifeScope(this, dropUnused = true)

    fun beginFrame() {
        frameIndex++
        frameBeginNano = System.nanoTime()
        while (true) (tasks.poll() ?: break).run()
    }

    fun endFrame() = localLifeScope.endFrame()

    fun onClose() {
        coroutineScope.cancel()
        close()
    }

    private companion object {
        val staticCells = HashMap<DslProperty<*>, PropertyLifeScope.Cell>()
    }
}
