package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.identity.DslId

/**
 * Scroll state of a column of items. scroll, rawScroll and offset are unscaled: an item of 30px at
 * scale 2 is 15 long here. low and high are the viewport's top and bottom in px.
 */
interface Scroller {
    val scale: Double
    /**
     * Reading an item's size may build it, so only the items needed are measured.
     */
    val items: List<Item>
    val low: Measure
    val high: Measure
    /**
     * Unscaled content position of the top of item scrollIndex: with sizes 10 and 20 (scale 1),
     * scrollIndex 1 has offset 10.
     */
    var offset: Double
    /**
     * The scroll target; scroll(amount) moves it.
     */
    var rawScroll: Double
    /**
     * The shown position. The caller owns it and animates it towards each new value written;
     * writing the same value again changes nothing.
     */
    var scroll: Double
    var scrollIndex: Int

    interface Item {
        val size: Measure
        val identity: DslId
    }

    /**
     * Sends rawScroll to scroll, then walks scrollIndex from where it was to the item that holds
     * the shown position. With sizes 10, 20, 30 (scale 1) and scroll 35, scrollIndex becomes 2
     * and offset 30. Only items between the old and new index are measured.
     */
    fun updateScroll() {
        scroll = rawScroll
        val pos = scroll
        if (items.isEmpty()) {
            scrollIndex = 0
            offset = 0.0
            return
        }
        var index = scrollIndex
        var top = offset
        // A stored index past the end (the list shrank) cannot be trusted, so the walk restarts.
        if (index !in items.indices) {
            index = 0
            top = 0.0
        }
        while (index > 0 && pos < top) {
            index--
            top -= items[index].size.raw / scale
        }
        // The first item always starts at 0; this also drops rounding drift from the walk.
        if (index == 0) top = 0.0
        while (index < items.lastIndex) {
            val size = items[index].size.raw / scale
            if (pos < top + size) break
            top += size
            index++
        }
        scrollIndex = index
        offset = top
    }

    /**
     * Indices of the items that show, from scrollIndex to the last one whose top is above high.
     * scrollIndex's top sits (scroll - offset) * scale px above low: with low 0, high 25, scroll
     * 5, offset 0 and sizes 10 each, the tops are -5, 5, 15, 25, so 0..2 is returned.
     */
    fun updateIndex(): IntRange {
        if (items.isEmpty()) return IntRange.EMPTY
        val first = scrollIndex.coerceIn(items.indices)
        var top = low.raw - (scroll - offset) * scale + items[first].size.raw
        var last = first
        while (last < items.lastIndex && top < high.raw) {
            last++
            top += items[last].size.raw
        }
        return first..last
    }

    /**
     * Moves rawScroll by amount and keeps it within 0..max(0, content - viewport), both unscaled:
     * with content 100 and a viewport of 40, scroll(500) stops at 60 and scroll(-500) at 0.
     * Only the items from scrollIndex down to where the new viewport ends are measured; the
     * content length is needed, and found, only when that walk reaches the end of the list.
     */
    fun scroll(amount: Double) {
        val viewport = (high.raw - low.raw) / scale
        val target = rawScroll + amount
        var end = offset
        var index = scrollIndex
        while (end < target + viewport && index < items.size) end += items[index++].size.raw / scale
        rawScroll = target.coerceIn(0.0, maxOf(0.0, if (end < target + viewport) end - viewport else target))
    }

    companion object {
        /**
         * No items, zero viewport and scale 1. Being shared, it ignores writes and stays at 0.
         */
        val empty: Scroller = object : Scroller {
            override val scale: Double get() = 1.0
            override val items: List<Item> get() = emptyList()
            override val low: Measure get() = 0.px
            override val high: Measure get() = 0.px
            override var offset: Double get() = 0.0
                set(_) {}
            override var rawScroll: Double get() = 0.0
                set(_) {}
            override var scroll: Double get() = 0.0
                set(_) {}
            override var scrollIndex: Int get() = 0
                set(_) {}
        }
    }
}
