package io.github.u2894638479.kotlinmcui.identity

/**
 * 以引用身份作为id：只有同一个对象得到的id才相等。
 */
val <T> T.refId: Any get() = RefWrapper(this)
