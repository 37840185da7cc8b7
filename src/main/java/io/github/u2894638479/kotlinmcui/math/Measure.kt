/*
 * Wraps a Double as a pixel length in which NaN values act as markers, with AUTO and AUTO_MIN as
 * two distinct NaN bit patterns. Arithmetic passes a NaN operand through unchanged instead of
 * computing with it, so a marker survives addition, scaling and negation. Callers turn a Measure
 * back into a number through pixels, pixelsOrElse or pixelsOrWarn. These pick Double, Float or Int
 * by reified type, and each handles NaN differently. The serializer stores the raw bits as a Long,
 * so markers keep their identity across encoding.
 */
package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.logger.dslLogger
import io.github.u2894638479.kotlinmcui.math.animate.Interpolatable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.math.abs

@JvmInline
/**
 * @property raw 当 raw 的值为 NaN 时数值无效
 */
@Serializable(Measure.Serializer::class)
value class Measure private constructor(val raw: Double):Comparable<Measure>,
    Interpolatable<Measure> {
    /**
     * The exact IEEE bit pattern is the only way to tell one NaN marker from another, because a
     * NaN never equals itself as a Double.
     */
    inline val bits get() = raw.toRawBits()
    /**
     * Compares bits, so AUTO and an ordinary NaN both give false, and only AUTO_MIN's exact
     * pattern gives true.
     */
    inline val isAutoMin get() = (raw.toRawBits() == (AUTO_MIN.raw.toRawBits()))
    inline val isQNaN get() = (raw.toRawBits() and 0x7ff8000000000000) == 0x7ff8000000000000
    /**
     * False for infinities and for any NaN, because any comparison with NaN is false: 5px is
     * finite and an infinite px value is not.
     */
    inline val isFinite get() = abs(raw) <= Double.MAX_VALUE
    inline val isNumber get() = !raw.isNaN()
    // Any NaN counts, so it is true for AUTO and AUTO_MIN as well as a plain NaN.
    fun isNaN() = raw.isNaN()
    /**
     * The raw value, or null for any NaN: 2.5px gives 2.5 and AUTO gives null, so
     * `m.takeIfNotNaN()?.toInt() ?: fallback` never converts a NaN.
     */
    fun takeIfNotNaN(): Double? = if(raw.isNaN()) null else raw

    companion object {
        // NaN payloads used as marker values
        val AUTO = ofBits(0x7ff1000000000000)
        val AUTO_MIN = ofBits(0x7ff2000000000000)
        fun ofRaw(raw: Double) = Measure(raw)
        fun ofBits(bits: Long) = Measure(Double.fromBits(bits))
        fun max(a: Double, b: Double) = Measure(kotlin.math.max(a, b))
        fun min(a: Double, b: Double) = Measure(kotlin.math.min(a, b))
        /**
         * Like the Double form, a NaN on either side gives NaN: max(3px, 5px) is 5px, and
         * max(3px, AUTO) is NaN.
         */
        fun max(a: Measure, b: Measure) = max(a.raw, b.raw)
    }

    val absoluteValue get() = abs(raw).px

    /**
     * Returns the lazy default for NaN and otherwise converts; Int truncates toward zero, so 2.7px
     * gives 2, and any type other than Double, Float or Int throws.
     */
    inline fun <reified T:Number> pixelsOrElse(defaultValue: () -> T) =  if(raw.isNaN()) defaultValue()  else {
        when(T::class){
            Double::class -> raw
            Float::class -> raw.toFloat()
            Int::class -> raw.toInt()
            else -> error("unsupported type: ${T::class}")
        }.let { it as T }
    }

    /**
     * Because ret has type Nothing, it must leave the caller, for example through a labeled return
     * or a throw; the warning logs a fresh stack trace so the call site can be found.
     */
    inline fun <reified T:Number> pixelsOrWarn(ret: ()->Nothing) : T {
        if(raw.isNaN()) {
            dslLogger.warn(Exception("warning: using NaN value of Measure").stackTraceToString())
            ret()
        }
        return when(T::class){
            Double::class -> raw
            Float::class -> raw.toFloat()
            Int::class -> raw.toInt()
            else -> error("unsupported type: ${T::class}")
        }.let { it as T }
    }

    /**
     * Null for any NaN, otherwise the same conversion as pixelsOrElse.
     */
    inline fun <reified T:Number> pixels(): T? = if(raw.isNaN()) null else {
        when(T::class){
            Double::class -> raw
            Float::class -> raw.toFloat()
            Int::class -> raw.toInt()
            else -> error("unsupported type: ${T::class}")
        }.let { it as T }
    }

    /**
     * Throws IllegalStateException on any NaN and otherwise returns the same value, so it can sit
     * in a call chain.
     */
    fun requireNonNaN() = this.also {
        check(!raw.isNaN()){"required a number measure but has NaN value"}
    }

    inline fun ifNan(default: ()->Measure) = if(raw.isNaN()) default() else this

    private inline fun ifNum(value: () -> Measure) = if(raw.isNaN()) this else value()
    /**
     * The left operand's NaN wins, then the right's: AUTO + 3px is AUTO, 3px + AUTO_MIN is
     * AUTO_MIN, and 2px + 3px is 5px.
     */
    override operator fun plus(other: Measure):Measure = if(raw.isNaN() ) this else if(other.raw.isNaN()) other else ofRaw(raw+other.raw)
    override operator fun minus(other: Measure):Measure = if(raw.isNaN() ) this else if(other.raw.isNaN()) other else ofRaw(raw-other.raw)
    /**
     * Only the Measure side is checked; a NaN factor still gives a plain NaN result.
     */
    override operator fun times(other: Double):Measure = if(!raw.isNaN()) ofRaw(raw*other) else this
    operator fun times(other: Float):Measure = times(other.toDouble())
    operator fun times(other: Int):Measure = times(other.toDouble())
    /**
     * Returns a bare Double ratio rather than a Measure, with no NaN check: 6px / 3px is 2.0, and
     * a NaN on either side gives NaN.
     */
    operator fun div(other: Measure) = raw/other.raw
    override operator fun div(other: Double):Measure = if(!raw.isNaN()) ofRaw(raw/other) else this
    operator fun div(other: Float):Measure = div(other.toDouble())
    operator fun div(other: Int):Measure = div(other.toDouble())
    operator fun unaryMinus():Measure = if(raw.isNaN()) this else ofRaw(-raw)
    override fun compareTo(other: Measure) = raw.compareTo(other.raw)

    /**
     * Encodes the exact raw bits as a Long, so decoding through ofBits restores AUTO and AUTO_MIN
     * rather than a generic NaN.
     */
    object Serializer: KSerializer<Measure> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("rawDouble", PrimitiveKind.LONG)
        override fun serialize(encoder: Encoder, value: Measure) {
            encoder.encodeLong(value.raw.toRawBits())
        }
        override fun deserialize(decoder: Decoder): Measure { return ofBits(decoder.decodeLong())}
    }
}
