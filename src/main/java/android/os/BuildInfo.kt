/*
 * Reads device build details from android.os.Build on first access and caches each one in a
 * singleton. Only brand, model, codename, release and versionNames are public, and each is marked
 * @JvmStatic so Java code can call it as a static getter. The version codename and the version
 * name are both worked out from SDK_INT. Lookups that can fail, such as the serial number and the
 * codename, return an empty string instead of throwing.
 */
package android.os

import android.annotation.SuppressLint
import android.annotation.TargetApi
import androidx.annotation.RequiresPermission
import util.extensions.getOrNull

object BuildInfo {
    // SDK_INT Flags
    // Flags that always hold
    private val baseFlagOne by lazy { true }
    /**
     * Each base flag is a fixed true. Lazy only adds a one-time initialisation around a constant.
     */
    private val baseFlagTwo by lazy { true }
    private val baseFlagThree by lazy { true }
    private val baseFlagFour by lazy { true }
    private val baseFlagFive by lazy { true }
    private val baseFlagSix by lazy { true }
    private val baseFlagSeven by lazy { true }
    /**
     * Evaluated once on first read. The result is then fixed for the life of the process.
     */
    private val flagOne by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 }
    private val flagTwo by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.M }

    // Device Board
    private val board by lazy { Build.BOARD }
    @delegate:TargetApi(Build.VERSION_CODES.FROYO)
    private val bootloader by lazy { Build.BOOTLOADER }
    @JvmStatic
    val brand: String by lazy { Build.BRAND }
    private val cpuAbi by lazy { Build.CPU_ABI }
    @delegate:TargetApi(Build.VERSION_CODES.FROYO)
    private val cpuAbi2 by lazy { Build.CPU_ABI2 }
    private val device by lazy { Build.DEVICE }

    // Device Internal info
    private val tags by lazy { Build.TAGS }
    private val display by lazy { Build.DISPLAY }
    private val fingerprint by lazy { Build.FINGERPRINT }
    @delegate:TargetApi(Build.VERSION_CODES.FROYO)
    private val hardware by lazy { Build.HARDWARE }

    // Device Manufacturer Info
    private val manufacturer by lazy { Build.MANUFACTURER }
    @JvmStatic
    val model: String by lazy { Build.MODEL }

    // Android version SDK to Api Name
    @JvmStatic
    val codename: String by lazy {
        return@lazy try {
            // Takes the field at position SDK_INT + 1 among the public fields that reflection
            // returns for VERSION_CODES. The name therefore depends on the order in which those
            // fields come back.
            Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT + 1].name
        } catch (ex: Throwable) {
            // Any failure, including an index past the last field, is printed and cached as an
            // empty codename.
            ex.printStackTrace()
            ""
        }
    }

    // Android Version info
    @JvmStatic
    val release: String by lazy { Build.VERSION.RELEASE }
    /**
     * Read by versionName at index SDK_INT - 1. For example, SDK 23 gives index 22, "Marshmallow",
     * and SDK 21 gives index 20, "Lollipop".
     */
    @JvmStatic
    val versionNames: Array<String> by lazy {
        arrayOf(
            "ANDROID BASE", "Petit Four", "Cupcake", "Donut", "Eclair", "Eclair", "Eclair", "Froyo",
            "Gingerbread", "Gingerbread", "Honeycomb", "Honeycomb", "Honeycomb", "Ice Cream Sandwich",
            "Ice Cream Sandwich", "JellyBean", "JellyBean", "JellyBean", "Kitkat", "Kitkat", "Lollipop", "Lollipop",
            "Marshmallow", "Nougat", "Nougat", "Oreo", "Oreo", "Pie", "Quince Tart", "Red Velvet Cake", "Snow Cone",
            "Snow Cone", "Tiramisu", "Upside Down Cake"
        )
    }

    // Product Info
    private val product by lazy { Build.PRODUCT }
    private val radioVersion by lazy { Build.getRadioVersion() }
    @delegate:TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private val abis32: Array<String> by lazy { Build.SUPPORTED_32_BIT_ABIS } // requieres API 21
    @delegate:TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private val abis64: Array<String> by lazy { Build.SUPPORTED_64_BIT_ABIS } // requiere API 21
    @delegate:TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private val abis: Array<String> by lazy { Build.SUPPORTED_ABIS } // requires API 21

    /**
     * Picks a source by SDK level. P and above call Build.getSerial(), which needs
     * READ_PHONE_STATE. O up to P reads Build.SERIAL. Older levels use getSerial() below. A thrown
     * exception, such as a SecurityException when the permission is missing, gives "".
     */
    @delegate:SuppressLint("MissingPermission")
    @delegate:RequiresPermission("android.permission.READ_PHONE_STATE")
    private val deviceSerial by lazy {
        return@lazy try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Build.getSerial()
                Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O -> Build.SERIAL
                else -> getSerial()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            ""
        }
    }

    /**
     * Queries the ro.serialno key through SystemPropertyCache. It is also public and static for
     * direct callers.
     */
    @JvmStatic
    fun getSerial() = SystemPropertyCache.getProperty("ro.serialno")

    /**
     * Gets the A-Z android version name for the SDK Int
     */

    private val versionName by lazy {
        // SDK 35 and above fall past the 34 entries; when getOrNull gives null the result is "".
        return@lazy versionNames.getOrNull(Build.VERSION.SDK_INT - 1) ?: ""
    }
}
