package android.os

import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.core.app.BundleCompat
import java.io.Serializable

/**
 * @return A new [Bundle] with the given key/value pair as its only entry.
 */
fun bundleOf(key: String, value: Any?): Bundle {
    return Bundle().apply {
        putAnyExtra(key, value)
    }
}

/**
 * Adds a new value to the extended data in the [Bundle]. Accepted value types are the
 * following:
 * <ul>
 * <li><strong>Primitive types:</strong><ul>
 * <li>[Boolean]</li>
 * <li>[Byte]</li>
 * <li>[Char]</li>
 * <li>[Double]</li>
 * <li>[Float]</li>
 * <li>[Int]</li>
 * <li>[Long]</li>
 * <li>[Short]</li>
 * </ul>
 * </li>
 * <li><strong>Standard classes:</strong><ul>
 * <li>[Bundle]</li>
 * <li>[String]</li>
 * <li>[CharSequence]</li>
 * <li>[IBinder]</li>
 * <li>[Size]</li>
 * <li>[SizeF]</li>
 * </ul>
 * </li>
 * <li><strong>Array types:</strong><ul>
 * <li>[BooleanArray]</li>
 * <li>[ByteArray]</li>
 * <li>[CharArray]</li>
 * <li>[DoubleArray]</li>
 * <li>[FloatArray]</li>
 * <li>[IntArray]</li>
 * <li>[LongArray]</li>
 * <li>[ShortArray]</li>
 * <li>[Array]&lt;String&gt;</li>
 * <li>[Array]&lt;CharSequence&gt;</li>
 * <li>[Array]&lt;Parcelable&gt;</li>
 * </ul>
 * </li>
 * <li><strong>Interface classes:</strong><ul>
 * <li>[Serializable]</li>
 * <li>[Parcelable]</li>
 * </ul>
 * </li>
 * </ul>
 *
 * Note that you should prefer some of the typed[Bundle] methods, such as
 * [Bundle.putBooleanArray], when working with arrays, so as to specialize the type and avoid
 * ambiguity.
 *
 * @param key a key associated with the intent extra; should be non-empty.
 * @param value a value of any type supported.
 */
fun Bundle.putAnyExtra(key: String, value: Any?): Bundle {
    // Branch order matters because the first match wins: Bundle is Parcelable and String is a
    // CharSequence, so they are tested before those broader types. Parcelable comes before
    // Serializable.
    when (value) {
        // Scalars
        null -> putString(key, null)
        is Boolean -> putBoolean(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Short -> putShort(key, value)

        // References
        is Bundle -> putBundle(key, value)
        is String -> putString(key, value)
        is CharSequence -> putCharSequence(key, value)

        // Scalar arrays
        is BooleanArray -> putBooleanArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is CharArray -> putCharArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is ShortArray -> putShortArray(key, value)

        // Reference arrays
        is Array<*> -> putObjectArrayExtra(key, value)

        // Array list
        is ArrayList<*> -> putArrayListExtra(key, value)

        // Sparse array
        is SparseArray<*> -> putSparseParcelableArrayExtra(key, value)

        // Interface types
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)

        // API-specific types
        is IBinder -> BundleCompat.putBinder(this, key, value)
        is Size -> putSize(key, value)
        is SizeF -> putSizeF(key, value)

        else -> throw IllegalArgumentException(
            "Bundle extra $key has wrong type ${value.javaClass.name}"
        )
    }
    // Returns the receiver so calls can be chained.
    return this
}

@Suppress("UNCHECKED_CAST")
fun Bundle.putSparseParcelableArrayExtra(key: String, array: SparseArray<*>) {
    // Unchecked cast: elements are not verified to be Parcelable here.
    putSparseParcelableArray(key, array as SparseArray<Parcelable>?)
}

@Suppress("UNCHECKED_CAST")
fun Bundle.putArrayListExtra(key: String, list: ArrayList<*>) {
    // An empty list stores nothing under the key, so any earlier value for that key stays.
    if (list.isEmpty()) return

    // An ArrayList has no component type, so the first element decides the list type
    val elementType = list.first()?.javaClass ?: Any::class.java

    when {
        // Only the first element is inspected, and the cast does not check later elements. A null
        // first element maps to Any, which matches no branch and throws.
        Int::class.javaObjectType.isAssignableFrom(elementType) -> {
            putIntegerArrayList(key, list as ArrayList<Int>?)
        }

        Parcelable::class.java.isAssignableFrom(elementType) -> {
            putParcelableArrayList(key, list as ArrayList<Parcelable>?)
        }

        // String is tested before CharSequence because String implements CharSequence.
        String::class.java.isAssignableFrom(elementType) -> {
            putStringArrayList(key, list as ArrayList<String>?)
        }

        CharSequence::class.java.isAssignableFrom(elementType) -> {
            putCharSequenceArrayList(key, list as ArrayList<CharSequence>?)
        }

        else -> {
            throw IllegalArgumentException(
                "Bundle extra $key has wrong type ${list.javaClass.name}"
            )
        }
    }
}

fun Bundle.putObjectArrayExtra(key: String, value: Array<*>) {
    when {
        // isArrayOf checks the array's runtime component type, not its elements. An Array<Any>
        // holding only strings matches none of these branches and throws.
        value.isArrayOf<Parcelable>() -> {
            putParcelableArray(key, value as Array<Parcelable?>?)
        }

        // Must precede the CharSequence check, since an Array<String> also satisfies
        // isArrayOf<CharSequence>.
        value.isArrayOf<String>() -> {
            putStringArray(key, value as Array<String?>?)
        }

        value.isArrayOf<CharSequence>() -> {
            putCharSequenceArray(key, value as Array<CharSequence?>?)
        }

        // Any other array whose component type is Serializable is stored whole as one Serializable
        // value.
        value.isArrayOf<Serializable>() -> {
            putSerializable(key, value as Serializable)
        }

        else -> {
            throw IllegalArgumentException(
                "Bundle extra $key has wrong type ${value.javaClass.name}"
            )
        }
    }
}
