/*
 * Declares one GUI and client entry whose screen content is the library's animation test page;
 * client initialization has nothing to do.
 */
package io.github.u2894638479.kotlinmcui.example

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.entry.DslEntryClient
import io.github.u2894638479.kotlinmcui.entry.DslEntryGui
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.test.TestAnimationPage

/** A sample mod: one screen, the library's animation test page. */
class ExampleMod : DslEntryGui, DslEntryClient {
    override val id = "test-animation"
    override val name = "Test Animation"
    /**
     * The icon is declared as a 16 by 16 image.
     */
    override val icon = ImageHolder("assets/example/icon.png", 16, 16)

    override fun content(ctx: DslContext) {
        // The page is built into the context passed in.
        TestAnimationPage(ctx)
    }

    override fun initializeClient() {}
}
