/*
 * Holds a string as an array of Unicode code points, so indexing and edits count whole characters,
 * including those outside the basic plane. Each edit returns a new instance.
 */
package io.github.u2894638479.kotlinmcui.dsl.ui

@JvmInline
internal value class CodePoints private constructor(val arr: IntArray) {
    constructor(str:String):this(str.codePoints().toArray())
    val string get() = String(arr,0,arr.size)
    operator fun get(index:Int) = arr[index]
    operator fun get(range:IntRange) = arr.sliceArray(range)
    val size
        get() = arr.size
    // Replaces the code points in [first, end) with value
    fun replace(first:Int,end:Int,value:CodePoints) = CodePoints(arr.sliceArray(0 until first) + value.arr + arr.sliceArray(end until size))
    /**
     * An IntRange is inclusive, so it is turned into a half-open span: for example, 2..4 becomes
     * replace(2, 5). An empty range fails the require.
     */
    fun replace(range:IntRange,value:CodePoints) = also{require(!range.isEmpty())}.replace(range.first,range.last+1,value)
    fun insert(index:Int,value: CodePoints) = replace(index,index,value)
    fun contentEquals(other:CodePoints) = arr.contentEquals(other.arr)
}
