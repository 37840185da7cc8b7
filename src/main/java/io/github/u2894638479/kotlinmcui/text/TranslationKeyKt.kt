/*
 * The root key top spawns children with an empty parent list; name, string and type wrap keys in
 * KeyProperty delegates, and string also passes an explicit text.
 */
@file:JvmName("TranslationKeyKt")

package io.github.u2894638479.kotlinmcui.text

val top: ParentKey = object : BaseKey(), ParentKey {
    override fun spawn(name: String) = KeyInfo(name, emptyList())
}

val kotlinmcui by type(KotlinMCUIKey())

/**
 * 我猜这个属性是嵌套到具有属性的类中例如object和companion object
 * 也就是说这里获得的键名最直接的意义是第一层变量名
 */
val name get() = KeyProperty(SimpleKey())

fun string(string: String) = KeyProperty(SimpleKey(), string)

fun <K: BaseKey> type(key: K) = KeyProperty(key)
