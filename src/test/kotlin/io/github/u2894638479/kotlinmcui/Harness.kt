package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.entry.DslEntryClient
import io.github.u2894638479.kotlinmcui.entry.DslEntryCommon
import io.github.u2894638479.kotlinmcui.entry.DslEntryGui
import io.github.u2894638479.kotlinmcui.entry.DslEntryOverlay
import io.github.u2894638479.kotlinmcui.entry.DslEntryServer
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.stub.Host
import java.awt.Color
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The tests' mod: one entry of every kind, registered like any mod's; each test sets its page. */
class TestMod : DslEntryGui, DslEntryOverlay, DslEntryCommon, DslEntryClient, DslEntryServer {
    override val name = "Test"
    override val id = "test"
    override val icon = ImageHolder("assets/test/missing.png", 16, 16)
    override fun content(ctx: DslContext) = page(ctx)
    override fun overlay(ctx: DslContext) = hud(ctx)
    override fun initialize() { calls += "common" }
    override fun initializeClient() { calls += "client" }
    override fun initializeServer() { calls += "server" }

    companion object {
        var page: DslContext.() -> Unit = {}
        var hud: DslContext.() -> Unit = {}
        val calls = mutableListOf<String>()
    }
}

/** The stand-in host with the test page open; out is what it printed, pixel reads the last frame in GUI px. */
class TestHost(page: DslContext.() -> Unit) {
    private val bytes = ByteArrayOutputStream()
    val host = Host(PrintStream(bytes, true))
    init {
        TestMod.page = page
        host.run("open test")
    }
    fun run(vararg lines: String) = lines.forEach(host::run)
    val out get() = bytes.toString()
    fun pixel(x: Int, y: Int) = Color(host.lastFrame.getRGB(x * 2 + 1, y * 2 + 1), true)
}
