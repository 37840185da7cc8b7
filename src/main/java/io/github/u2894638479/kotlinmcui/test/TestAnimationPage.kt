/*
 * Builds a test page whose single row centres a button between two spacers and rotates it by an
 * animated value that a background coroutine flips between -0.3 and 0.3 each second.
 */
package io.github.u2894638479.kotlinmcui.test

import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.dsl.decorator.rotate
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.dsl.ui.Row
import io.github.u2894638479.kotlinmcui.dsl.ui.LazyColumn
import io.github.u2894638479.kotlinmcui.dsl.ui.Spacer
import io.github.u2894638479.kotlinmcui.utils.Simple
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun TestAnimationPage(ctx: DslContext): DslChild = with(ctx) { LazyColumn {
    Row {
        Spacer {}
        val local = this.local
        // Starts at 0.0; the one-second argument matches the loop's delay below.
        var anim by local.animatableD(1.seconds){ 0.0 }
        // Kept in local state, so the loop starts once, in the screen's coroutine scope.
        val loop by local {
            dataStore.coroutineScope.launch{
                // Swing the rotation back and forth once per second
                var flag = false
                // Runs until the scope is cancelled, since delay is a cancellable suspension
                // point.
                while(true){
                    // The first pass sets -0.3, because flag starts false.
                    anim = if (flag) 0.3 else -0.3
                    flag = !flag
                    delay(1.seconds)
                }
            }
        }

        Simple.Button("test"){ }.rotate(anim)
        Spacer {}
    }
} }
