/*
 * Packs an RGBA color into one Int, with red in the top byte and alpha in the low byte, and
 * derives every other view from it: channel bytes, 0..1 floats and doubles, ARGB and ABGR ints, a
 * hex string and HSV components. Every constructor passes through the clamping helpers into
 * combineUBytes, so out-of-range channels saturate instead of wrapping. The arithmetic operators
 * that satisfy Interpolatable work channel by channel and clamp again. ofHSV converts back from
 * hue, saturation and value, and serialization stores only the raw RGBA Int.
 */
package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.math.animate.Interpolatable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.math.abs
import kotlin.math.sign

/**
 * As a value class over one Int, equality between two Colors compares the packed RGBA bits.
 */
@Serializable(Color.Serializer::class)
@JvmInline
value class Color(val rgbaInt: Int): Interpolatable<Color> {
    // Create Color from unsigned bytes (0-255)
    constructor(r: UByte, g: UByte, b: UByte, a: UByte = 255u) : this(combineUBytes(r, g, b, a))

    // Create Color from ints (0-255), clamped
    constructor(r: Int, g: Int, b: Int, a: Int = 255) : this(convertInt(r), convertInt(g), convertInt(b), convertInt(a))

    // Create Color from floats (0-1), clamped
    constructor(r: Float, g: Float, b: Float, a: Float = 1f) : this(convertFloat(r), convertFloat(g), convertFloat(b), convertFloat(a))

    // Create Color from doubles (0-1), clamped
    constructor(r: Double, g: Double, b: Double, a: Double = 1.0) : this(convertDouble(r), convertDouble(g), convertDouble(b), convertDouble(a))

    // Channel accessors
    val rInt: Int get() = r.toInt()
    val gInt: Int get() = g.toInt()
    val bInt: Int get() = b.toInt()
    val aInt: Int get() = a.toInt()

    /**
     * Dividing by 255 maps byte 0 to exactly 0.0 and byte 255 to exactly 1.0; byte 128 gives about
     * 0.502.
     */
    val rFloat: Float get() = r.toFloat() / 255f
    val gFloat: Float get() = g.toFloat() / 255f
    val bFloat: Float get() = b.toFloat() / 255f
    val aFloat: Float get() = a.toFloat() / 255f

    val rDouble: Double get() = r.toDouble() / 255.0
    val gDouble: Double get() = g.toDouble() / 255.0
    val bDouble: Double get() = b.toDouble() / 255.0
    val aDouble: Double get() = a.toDouble() / 255.0

    // As Int in various color formats
    val argbInt: Int get() = combineUBytes(a, r, g, b)
    /**
     * Both reorder the same four bytes; for example, rgbaInt 0x11223344 gives argbInt 0x44112233
     * and abgrInt 0x44332211.
     */
    val abgrInt: Int get() = combineUBytes(a, b, g, r)

    // Raw channel bytes
    val r: UByte get() = extractByte(rgbaInt, 24)
    /**
     * Each channel is shifted down to the low byte and masked; the mask drops the sign bits that
     * shr copies in when red is 128 or more.
     */
    val g: UByte get() = extractByte(rgbaInt, 16)
    val b: UByte get() = extractByte(rgbaInt, 8)
    val a: UByte get() = extractByte(rgbaInt, 0)

    // As hex string
    val hexStringARGB: String get() = argbInt.toUInt().toString(16).padStart(8, '0')

    // HSV properties
    val sDouble: Double get() {
        val r = rDouble; val g = gDouble; val b = bDouble
        val max = maxOf(r, g, b)
        // Black returns early, because the division below uses max as its denominator.
        if (max == 0.0) return 0.0
        val min = minOf(r, g, b)
        return (max - min) / max
    }
    val vDouble: Double get() {
        return maxOf(rDouble, gDouble, bDouble)
    }
    /**
     * Hue is taken from whichever channel is largest, each channel owning a 120-degree sector, and
     * is returned as a fraction of a turn in [0, 1).
     */
    val hFloat: Float get() {
        val r = rFloat; val g = gFloat; val b = bFloat
        val max = maxOf(r, g, b)
        val min = minOf(r, g, b)
        val d = max - min
        var h = when {
            // Grey colors have no hue and report 0.
            d == 0f -> 0f
            // Kotlin's % keeps the sign of the dividend, so this can go negative and is corrected
            // below; r=1, g=0, b=0.5 gives d=1, h=-30, then 330, which returns about 0.917.
            max == r -> 60f * (((g - b) / d) % 6f)
            max == g -> 60f * ((b - r) / d + 2f)
            else -> 60f * ((r - g) / d + 4f)
        }
        if (h < 0f) h += 360f
        return h / 360f
    }
    val hDouble: Double get() = hFloat.toDouble()
    val sFloat: Float get() = sDouble.toFloat()
    val vFloat: Float get() = vDouble.toFloat()

    // Short aliases for HSV
    val h: Float get() = hFloat
    val s: Float get() = sFloat
    val v: Float get() = vFloat

    // Copy-and-modify methods
    fun change(
        r: UByte = this.r,
        g: UByte = this.g,
        b: UByte = this.b,
        a: UByte = this.a,
    ): Color {
        // Each overload rebuilds the color through the matching constructor, so omitted channels
        // keep their current value and passed ones are clamped, e.g. r = 300 becomes 255.
        return Color(r, g, b, a)
    }

    fun change(
        r: Int = rInt,
        g: Int = gInt,
        b: Int = bInt,
        a: Int = aInt,
    ): Color {
        return Color(r, g, b, a)
    }

    fun change(
        r: Float = rFloat,
        g: Float = gFloat,
        b: Float = bFloat,
        a: Float = aFloat,
    ): Color {
        return Color(r, g, b, a)
    }

    fun change(
        r: Double = rDouble,
        g: Double = gDouble,
        b: Double = bDouble,
        a: Double = aDouble,
    ): Color {
        return Color(r, g, b, a)
    }

    /**
     * This goes through ofHSV, whose float channels are truncated rather than rounded when they
     * are turned back into bytes.
     */
    fun changeHSV(
        h: Float = hFloat,
        s: Float = sFloat,
        v: Float = vFloat,
        a: Float = aFloat,
    ): Color {
        return ofHSV(h, s, v, a)
    }

    fun changeHSV(
        h: Double = hDouble,
        s: Double = sDouble,
        v: Double = vDouble,
        a: Double = aDouble,
    ): Color {
        return ofHSV(h, s, v, a)
    }

    // Operators
    override operator fun plus(other: Color): Color {
        // Sums are taken on 0..255 ints and clamped, so 200 + 100 gives 255; minus below floors at
        // 0 in the same way.
        return Color(
            rInt + other.rInt,
            gInt + other.gInt,
            bInt + other.bInt,
            aInt + other.aInt
        )
    }

    override operator fun minus(other: Color): Color {
        return Color(
            rInt - other.rInt,
            gInt - other.gInt,
            bInt - other.bInt,
            aInt - other.aInt
        )
    }

    /**
     * Scaling works in 0..1 space and includes alpha; an rDouble of 0.6 times 2 is 1.2, which
     * clamps to 255.
     */
    override operator fun times(other: Double): Color {
        return Color(
            rDouble * other,
            gDouble * other,
            bDouble * other,
            aDouble * other
        )
    }

    /**
     * Dividing by 0.0 turns non-zero channels into infinity, which clamps to 255, and zero
     * channels into NaN, which toInt turns into 0.
     */
    override operator fun div(other: Double): Color {
        return Color(
            rDouble / other,
            gDouble / other,
            bDouble / other,
            aDouble / other
        )
    }

    // Readable representation
    override fun toString(): String {
        return "Color r:$rInt, g:$gInt, b:$bInt, a:$aInt"
    }

    object Serializer : KSerializer<Color> {
        /**
         * A primitive INT descriptor lets formats write the color as a bare number.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("color", PrimitiveKind.INT)
        override fun serialize(encoder: Encoder, value: Color) {
            encoder.encodeInt(value.rgbaInt)
        }

        override fun deserialize(decoder: Decoder): Color {
            // The decoded Int is read as RGBA, the same layout that serialize writes.
            return ofRGBA(decoder.decodeInt())
        }

    }


    companion object {
        private fun combineUBytes(b1: UByte, b2: UByte, b3: UByte, b4: UByte): Int {
            // The first argument lands in the top byte and the last in the low byte.
            return ((b1.toInt() and 0xFF) shl 24) or
                    ((b2.toInt() and 0xFF) shl 16) or
                    ((b3.toInt() and 0xFF) shl 8) or
                    (b4.toInt() and 0xFF)
        }

        private fun extractByte(value: Int, offset: Int): UByte {
            return ((value shr offset) and 0xFF).toUByte()
        }

        /**
         * These use the UByte constructor, so alpha defaults to 255u.
         */
        val WHITE = Color(255u, 255u, 255u)
        val BLACK = Color(0u, 0u, 0u)

        val RED   = Color(255u, 0u, 0u)
        val GREEN = Color(0u, 255u, 0u)
        val BLUE  = Color(0u, 0u, 255u)

        /**
         * The literal a = 0 selects the Int overload of change, which keeps RGB and zeroes alpha.
         */
        val TRANSPARENT_WHITE = WHITE.change(a = 0)
        val TRANSPARENT_BLACK = BLACK.change(a = 0)

        // Clamp a channel value to a byte in [0, 255]; floats and doubles are scaled from [0, 1]
        private fun convertInt(value: Int): UByte = value.coerceIn(0, 255).toUByte()
        /**
         * Scaling truncates, so 0.999f gives 254 and only 1.0 or more gives 255; negative values
         * clamp to 0.
         */
        private fun convertFloat(value: Float): UByte = convertInt((value * 255).toInt())
        private fun convertDouble(value: Double): UByte = convertInt((value * 255).toInt())

        // Create Color from RGBA integer
        fun ofRGBA(value: Int): Color {
            return Color(value)
        }

        // Create Color from ARGB integer
        fun ofARGB(value: Int): Color {
            // Alpha is read from the top byte and moved to the bottom, so 0xFF102030 becomes
            // rgbaInt 0x102030FF.
            return Color(combineUBytes(
                extractByte(value, 16),
                extractByte(value, 8),
                extractByte(value, 0),
                extractByte(value, 24)
            ))
        }

        // Create Color from ABGR integer
        fun ofABGR(value: Int): Color {
            // In ABGR, red sits in the low byte, so the bytes are read in reverse order.
            return Color(combineUBytes(
                extractByte(value, 0),
                extractByte(value, 8),
                extractByte(value, 16),
                extractByte(value, 24)
            ))
        }

        // Create Color from HSV values (h wraps around [0, 1), s and v are clamped to [0, 1])
        fun ofHSV(h: Double, s: Double, v: Double, a: Double = 1.0): Color {
            return ofHSV(h.toFloat(), s.toFloat(), v.toFloat(), a.toFloat())
        }

        fun ofHSV(h: Float, s: Float, v: Float, a: Float = 1f): Color {
            // This wraps hue into [0, 1) before converting to degrees; because % keeps the sign,
            // negative remainders get 1 added, so h = -0.25 gives 270 degrees and h = 1.25 gives
            // 90.
            val hDeg = ((h % 1f).let { if (it != 0f && sign(it) != sign(1f)) it + 1f else it }) * 360f
            val ss = s.coerceIn(0f, 1f)
            val vv = v.coerceIn(0f, 1f)
            val c = vv * ss
            // c is the largest component and x is the middle one, which rises and falls linearly
            // across each 60-degree sector; m lifts all three so that the largest equals v.
            val x = c * (1f - abs(((hDeg / 60f) % 2f) - 1f))
            val m = vv - c
            // For hDeg 270, s = 1 and v = 1: c = 1, 270/60 % 2 = 0.5, so x = 0.5; the fifth branch
            // gives (0.5, 0, 1), which becomes bytes (127, 0, 255).
            val (rp, gp, bp) = when {
                hDeg < 60f -> Triple(c, x, 0f)
                hDeg < 120f -> Triple(x, c, 0f)
                hDeg < 180f -> Triple(0f, c, x)
                hDeg < 240f -> Triple(0f, x, c)
                hDeg < 300f -> Triple(x, 0f, c)
                else -> Triple(c, 0f, x)
            }
            return Color(rp + m, gp + m, bp + m, a)
        }

    }
}
