/*
 * Supplies a framed background wrapper and a multi-line editable text component built on DslText.
 * EditableText rebuilds a DslText from the bound string on every call and wraps it in a component
 * that handles rendering, keys and mouse input itself, forwarding whatever it does not consume to
 * the text. Cursor, selection anchor and undo live in an EditableString, while EditBoxInfo keeps
 * the blink start, the line layout of the last render and a drag flag. Positions convert between a
 * flat code-point offset and a line/column pair, with each line break counting as one offset.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isFocused
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.container.DslChild
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.context.DslTextBuilderContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.dsl.collect
import io.github.u2894638479.kotlinmcui.dsl.identity
import io.github.u2894638479.kotlinmcui.dsl.local
import io.github.u2894638479.kotlinmcui.dsl.newChildId
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.abs
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.rect.Rect
import io.github.u2894638479.kotlinmcui.math.rect.contains
import io.github.u2894638479.kotlinmcui.math.rect.expand
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.prop.StableRW
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.setValue
import io.github.u2894638479.kotlinmcui.text.DslCharStyle
import io.github.u2894638479.kotlinmcui.text.DslText
import io.github.u2894638479.kotlinmcui.text.kotlinmcui
import org.lwjgl.glfw.GLFW
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Replaces the current component with one that draws a frame around it: an outer rectangle, then a
 * black rectangle inset by width, leaving a border width thick. With the defaults (width 1,
 * padding 2 scaled units) that gives a 1-unit border and a 1-unit black gap around the content.
 */
context(ctx: DslContext)
fun DslChild.editBoxBackground(
    width: Measure = 1.scaled,
    padding: Measure = width + 1.scaled,
): DslChild {
    val current = currentComponent()
    return change(
        object :
            DslComponent by current {
            // Adds to the wrapped modifier the same padding by which the frame extends beyond
            // instance.rect in render.
            override val modifier: Modifier
                get() = current.modifier.padding(padding)

            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
                // The outer fill is white while the component is highlighted and grey otherwise;
                // it is drawn first so the black fill covers all of it except the outer border.
                backend.fillRect(
                    renderParam,
                    instance.rect.expand(padding),
                    if (instance.isHighlighted())
                        Color(255, 255, 255)
                    else
                        Color(160, 160, 160)
                )
                backend.fillRect(
                    renderParam,
                    instance.rect.expand(padding - width),
                    Color.BLACK
                )
                // Content renders last so it sits on top of the black fill.
                current.render(backend, renderParam, mouse)
            }


        }
    )
}

/**
 * Runs its body in a DslIdContext whose identity is derived from id, so the local state and the
 * DslText below are created under that child identity.
 */
context(ctx: DslContext)
fun EditableText(
    modifier: Modifier = Modifier,
    stringProp: StableRW<String> = local { "" },
    style: DslCharStyle = DslCharStyle(),
    color: Color = Color.WHITE,
    selectedColor: Color = Color(20, 20, 200),
    size: Measure = 9.scaled,
    fontName: String? = null,
    horizontalAligner: Aligner = Aligner.close(Align.LOW),
    verticalAligner: Aligner = Aligner.close(Align.MID),
    blinkCycle: Duration = 0.5.seconds,
    undoDepth: Int = 10,
    id: Any,
): DslChild = context(object : DslIdContext {
    override val identity: DslId = newChildId(id)
}) {
    var string by stringProp
    // All cursor, selection, clipboard and undo operations below go through this one object built
    // around stringProp.
    val editable by local {
        EditableString(stringProp)
    }
    // Reassigned on every call so a changed undoDepth argument reaches the existing editable.
    editable.undoDepth = undoDepth
    val info by local {
        EditBoxInfo(ctx)
    }
    val backend = ctx.dataStore.backend
    val font = backend.getFont(fontName)
    // The caret is visible in even half-cycles of the time since the last blink reset: with a 0.5
    // s cycle, 0.3 s elapsed gives 0 (shown) and 0.7 s gives 1 (hidden).
    val blink = (ctx.dataStore.frameBeginNano - info.blinkBeginNano) / blinkCycle.inWholeNanoseconds % 2 == 0L

    // Plain text rendering of the current string; the component below reuses its layout, sizing
    // and default input handling by delegation.
    val delegate = DslText(
        identity,
        modifier,
        fontName,
        font,
        ctx,
        DslTextBuilderContext(ctx).apply { emit(string, color, size, style) }.toChars(),
        size,
        horizontalAligner,
        verticalAligner,
    )
    // Inside this block blinkBeginNano, alignedLines and mouseDown are info's fields, so state
    // written by one handler is read by the others and by later renders.
    with(info) {
        collect(
            object : DslComponent by delegate {

                override val narratable get() = true

                override val narration get() = kotlinmcui.narration.editabletext() + " $string"

                override val focusable get() = true

                fun getPos(cursor: Int?): EditBoxCursorPos? {
                    if (cursor == null)
                        return null
                    var c = cursor
                    var prevLinesCount = 0
                    string.lines().forEachIndexed { index, line ->
                        val lineSize = CodePoints(line).size
                        // An offset equal to the line end stays on this line, so the position just
                        // before a break is reported as the end of this line, not the start of the
                        // next.
                        if (c > prevLinesCount + lineSize) {
                            prevLinesCount += lineSize + 1
                            return@forEachIndexed
                        }
                        return EditBoxCursorPos(index, c - prevLinesCount)
                    }
                    // Reached only when the offset lies past the end of the last line.
                    return null
                }

                fun setPos(value: EditBoxCursorPos?): Int? {
                    if (value == null) return null
                    val lines = string.lines()
                    // A line above the first snaps to the text start and one below the last to the
                    // text end, so Up on the first line goes to offset 0 and Down on the last line
                    // goes to the end.
                    if (value.line < 0) return 0
                    if (value.line >= lines.size) return editable.codePoints.size
                    if (value.line !in lines.indices) return null
                    val prevLinesCount = lines.take(value.line).sumOf { CodePoints(it).size + 1 }
                    val lastLineCount = kotlin.math.min(
                        CodePoints(lines[value.line]).size, value.index
                    )
                    return prevLinesCount + lastLineCount
                }

                // Line/column view of editable.cursor; assigning converts back through setPos, so
                // the movement keys can work in lines and leave clamping to setPos.
                var cursorPos: EditBoxCursorPos?
                    get() = getPos(editable.cursor)
                    set(value) {
                        // A null position leaves the cursor unchanged.
                        editable.cursor = setPos(value)?: return
                    }

                // Caret bar one scaled unit wide spanning its line's height, placed from the
                // layout stored by the latest render; null when the cursor or its line is not in
                // that layout.
                fun cursorRect(): Rect? {
                    val cursorPos = cursorPos?: return null
                    val (line, chars) = alignedLines.getOrNull(cursorPos.line) ?: return null
                    // The caret sits at the right edge of the character before it; at column 0 it
                    // takes the first character's left edge, and on an empty line the component's
                    // left edge.
                    val x = chars.getOrNull(cursorPos.index - 1)?.high
                        ?: chars.firstOrNull()?.low
                        ?: instance.rect.left
                    return Rect(
                        x - 0.5.scaled,
                        line.low,
                        x + 0.5.scaled,
                        line.high
                    )
                }


                // Draws in three flushed layers, selection highlight, then text, then caret, so
                // each lies over the one before.
                override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, mouse: Position) {
                    // addUndo runs once per rendered frame, not from the key handlers.
                    editable.addUndo()
                    val font = backend.getFont(fontName)
                    val alignedLines =
                        delegate.lines().map { it to it.alignedChars(font) }
                    val range = editable.range
                    if (instance.isFocused() && range != null) {
                        // Running flat offset tested against editable.range; it counts one per
                        // laid-out character, and the extra step per line keeps it in step with
                        // offsets that count each break.
                        var index = 0
                        alignedLines.forEach { (line, chars) ->
                            chars.forEach {
                                if (range.contains(index)) {
                                    backend.fillRect(renderParam, Rect(it, line), selectedColor)
                                }
                                index++
                            }
                            // the line break takes one index as well
                            index++
                        }
                    }
                    backend.flush(renderParam)

                    alignedLines.forEach { (line, chars) ->
                        line.renderChars(renderParam, font, chars)
                    }
                    backend.flush(renderParam)

                    // Stored before the caret is drawn, so cursorRect below and later mouse events
                    // use this frame's layout.
                    this@with.alignedLines = alignedLines

                    // The caret is drawn only for the focused field and only in the visible half
                    // of the blink cycle.
                    if (!instance.isFocused()) return
                    if (blink) {
                        val rect = cursorRect()?: return
                        backend.fillRect(renderParam, rect, color)
                        backend.flush(renderParam)
                    }
                }

                // Typed characters change the text only while the field is focused.
                override fun charTyped(eventModifier: EventModifier, c: Char): Boolean {
                    if (!instance.isFocused()) return false
                    editable.insert(c)
                    return true
                }

                private fun keyDownDelegate(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean{
                    return delegate.keyDown(eventModifier, key, scanCode)
                }

                // Shift starts a selection anchored at the current cursor unless one exists;
                // without Shift the selection is dropped. Called before the cursor moves, so the
                // anchor is the old position.
                private fun checkCursor2(target: EditableString, eventModifier: EventModifier) {
                    if (eventModifier.shift) {
                        if (target.cursor2 == null) target.cursor2 = target.cursor
                    } else target.cursor2 = null
                }

                // Handles editing and navigation keys while focused and returns true for them;
                // input while unfocused, unlisted keys and moves that change nothing go to the
                // delegate.
                override fun keyDown(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean {
                    if (!instance.isFocused()) return keyDownDelegate(eventModifier,key,scanCode)
                    editable.check()
                    // Resetting the blink start makes the elapsed time zero, so the caret shows
                    // right after a key press.
                    blinkBeginNano = System.nanoTime()
                    when (key) {
                        // Ctrl+Z undoes and Ctrl+Shift+Z redoes.
                        GLFW.GLFW_KEY_Z -> {
                            // Without Ctrl the key is consumed here and nothing else is done with
                            // it.
                            if (!eventModifier.ctrl) return true
                            if (eventModifier.shift)
                                editable.redo()
                            else
                                editable.undo()
                        }
                        // Select all: cursor at the end, anchor at offset 0.
                        GLFW.GLFW_KEY_A -> {
                            if (!eventModifier.ctrl) return true
                            editable.cursor = editable.codePoints.size
                            editable.cursor2 = 0
                        }
                        // Copies the code points in the selection range to the clipboard; with no
                        // selection nothing is copied.
                        GLFW.GLFW_KEY_C -> {
                            if (!eventModifier.ctrl) return true
                            editable.range?.let {
                                ctx.dataStore.backend.clipBoard = String(editable.codePoints[it], 0, it.count())
                            }
                        }
                        // Cut: the same copy, then insert() with no text.
                        GLFW.GLFW_KEY_X -> {
                            if (!eventModifier.ctrl) return true
                            editable.range?.let {
                                ctx.dataStore.backend.clipBoard = String(editable.codePoints[it], 0, it.count())
                            }
                            editable.insert()
                        }
                        GLFW.GLFW_KEY_V -> {
                            if (!eventModifier.ctrl) return true
                            editable.insert(ctx.dataStore.backend.clipBoard)
                        }
                        GLFW.GLFW_KEY_ENTER -> {
                            editable.insert('\n')
                        }
                        // Shift+Left sets an anchor if needed and moves one code point back; plain
                        // Left collapses a selection to its lower end, or moves one back, stopping
                        // at 0. With cursor 5 and anchor 2, plain Left leaves cursor 2 and no
                        // anchor.
                        GLFW.GLFW_KEY_LEFT -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            if (eventModifier.shift) {
                                if (editable.cursor2 == null) editable.cursor2 = editable.cursor
                                editable.cursor = kotlin.math.max(0, editable.cursor - 1)
                            } else {
                                editable.cursor = kotlin.math.min(editable.cursor, editable.cursor2 ?: kotlin.math.max(0, editable.cursor - 1))
                                editable.cursor2 = null
                            }
                            // When neither cursor nor anchor moved, such as Left at offset 0 with
                            // no selection, the key goes to the delegate.
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        // Up keeps the column and moves one line up; setPos clamps the column, so
                        // moving from column 5 onto a 2-character line lands at its end.
                        GLFW.GLFW_KEY_UP -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            checkCursor2(editable, eventModifier)
                            cursorPos = cursorPos?.let { EditBoxCursorPos(it.line - 1, it.index) }
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        // Mirror of Left: plain Right goes to the upper end of a selection, or one
                        // forward, stopping at codePoints.size.
                        GLFW.GLFW_KEY_RIGHT -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            if (eventModifier.shift) {
                                if (editable.cursor2 == null) editable.cursor2 = editable.cursor
                                editable.cursor = kotlin.math.min(editable.codePoints.size, editable.cursor + 1)
                            } else {
                                editable.cursor = kotlin.math.max(editable.cursor, editable.cursor2 ?: kotlin.math.min(editable.codePoints.size, editable.cursor + 1))
                                editable.cursor2 = null
                            }
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        GLFW.GLFW_KEY_DOWN -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            checkCursor2(editable, eventModifier)
                            cursorPos = cursorPos?.let { EditBoxCursorPos(it.line + 1, it.index) }
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        GLFW.GLFW_KEY_HOME -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            checkCursor2(editable, eventModifier)
                            cursorPos = cursorPos?.let { EditBoxCursorPos(it.line, 0) }
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        GLFW.GLFW_KEY_END -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            checkCursor2(editable, eventModifier)
                            // Int.MAX_VALUE is clamped by setPos to the line length, putting the
                            // cursor at the end of the line.
                            cursorPos = cursorPos?.let { EditBoxCursorPos(it.line, Int.MAX_VALUE) }
                            if (origCursor == editable.cursor && origCursor2 == editable.cursor2) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        // Backspace goes to the delegate when either the text or the cursor pair
                        // is unchanged afterwards.
                        GLFW.GLFW_KEY_BACKSPACE -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            val origStr = editable.codePoints
                            editable.backspace()
                            if (
                                origStr == editable.codePoints ||
                                (origCursor == editable.cursor && origCursor2 == editable.cursor2)
                            ) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        // Delete goes to the delegate only when the text and the cursor pair are
                        // all unchanged.
                        GLFW.GLFW_KEY_DELETE -> {
                            val origCursor = editable.cursor
                            val origCursor2 = editable.cursor2
                            val origStr = editable.codePoints
                            editable.delete()
                            if (
                                origStr == editable.codePoints &&
                                (origCursor == editable.cursor && origCursor2 == editable.cursor2)
                            ) return keyDownDelegate(eventModifier,key,scanCode)
                        }
                        else -> return keyDownDelegate(eventModifier,key,scanCode)
                    }
                    // Every key handled here reports true, consuming the event.
                    return true
                }

                // Key releases always go to the delegate.
                override fun keyUp(eventModifier: EventModifier, key: Int, scanCode: Int): Boolean {
                    return delegate.keyUp(eventModifier, key, scanCode)
                }

                // Maps a mouse position to line and column from the last stored layout: first the
                // line whose vertical centre is nearest, then the nearest caret slot on it.
                fun mouseHitPos(mouse: Position): EditBoxCursorPos{
                    val lines = alignedLines
                    if (lines.isEmpty()) return EditBoxCursorPos(0,0)
                    val closestLine = lines.minBy { abs((it.first.low + it.first.high) / 2 - mouse.y) }
                    val chars = closestLine.second
                    if (chars.isEmpty()){
                        return EditBoxCursorPos(lines.indexOf(closestLine),0)
                    }
                    // Slots are each character's left edge plus the last character's right edge,
                    // so n characters give n + 1 columns. With characters spanning 0–4 and 4–8 the
                    // slots are 0, 4, 8, and mouse x 7 picks 8, column 2.
                    val xValues = chars.map { it.low } + chars.last().high
                    val x = xValues.minBy { abs(it - mouse.x) }
                    return EditBoxCursorPos(lines.indexOf(closestLine), xValues.indexOf(x))
                }

                // A press inside the field places the cursor under the mouse, clears the anchor
                // and starts a drag; presses outside go to the delegate.
                override fun mouseDown(
                    eventModifier: EventModifier,
                    mouse: Position,
                    mouseButton: MouseButton
                ): Boolean {
                    if(!instance.rect.contains(mouse)) return delegate.mouseDown(eventModifier,mouse, mouseButton)
                    editable.check()
                    blinkBeginNano = System.nanoTime()
                    // Unit marks a press that began in this field; mouseMove and mouseUp test it
                    // against null.
                    mouseDown = Unit
                    cursorPos = mouseHitPos(mouse)
                    editable.cursor2 = null
                    return true
                }

                // If the delegate does not consume the release, the drag flag is cleared and the
                // result is whether a press had begun in this field.
                override fun mouseUp(eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean {
                    if (!delegate.mouseUp(eventModifier,mouse, mouseButton)) {
                        return mouseDown.also { mouseDown = null } == Unit
                    }
                    return true
                }

                // Only while dragging: the first move anchors at the cursor set by the press,
                // since mouseDown cleared the anchor, and the cursor then follows the mouse,
                // growing the selection.
                override fun mouseMove(mouse: Position) {
                    mouseDown?: return
                    editable.check()
                    blinkBeginNano = System.nanoTime()
                    if (editable.cursor2 == null) editable.cursor2 = editable.cursor
                    cursorPos = mouseHitPos(mouse)
                    // Because of the early return, the delegate sees moves only during a drag.
                    delegate.mouseMove(mouse)
                }

            }
        )
    }
}
