/*
 * Holds one shared SLF4J logger, named dsl, that Measure uses for warnings.
 */
package io.github.u2894638479.kotlinmcui.logger

import org.slf4j.Logger
import org.slf4j.LoggerFactory

val dslLogger: Logger = LoggerFactory.getLogger("dsl")
