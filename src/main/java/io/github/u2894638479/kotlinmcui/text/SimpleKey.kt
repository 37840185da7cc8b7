/*
 * A plain concrete key type; each call to name or string creates one.
 */
package io.github.u2894638479.kotlinmcui.text

class SimpleKey: BaseTranslatableKey()
