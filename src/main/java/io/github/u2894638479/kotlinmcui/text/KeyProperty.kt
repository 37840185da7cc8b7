package io.github.u2894638479.kotlinmcui.text

import kotlin.reflect.KProperty

/**
 * Names key after the property it is delegated to, or after name when one is given. The parents
 * come from the owner when it is a ParentKey, else from top, which gives none. So in
 * `class MyModKey : BaseKey(), ParentKey { val title by name }` delegated as
 * `val mymod by type(MyModKey())`, title's path is "mymod.title", and `val hint by string("tip")`
 * there gives "mymod.tip".
 */
class KeyProperty<K : BaseKey>(private val key: K, private val name: String? = null) {
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): KeyProperty<K> {
        val name = this.name ?: property.name
        val parent = thisRef as? ParentKey ?: top
        // Deferred: the owner may still be in its constructor, with no info of its own yet.
        key.infoSource = { parent.spawn(name) }
        return this
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): K = key
}
