/*
 * Implements ParameterizedType for a raw type, an optional owner and argument types, storing each
 * in canonical form. Equality goes through typeEquals against any ParameterizedType, and toString
 * renders a Java-style generic name.
 */
package kotlinx.reflect

import util.extensions.hashCodeOrZero
import java.io.Serializable
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 泛型类型实现
 *
 */
@Suppress("UNCHECKED_CAST", "unused")
class ParameterizedTypeImpl(
    ownerType: Type?,
    rawType: Type,
    vararg typeArguments: Type
) : ParameterizedType, Serializable {
    private val ownerType = ownerType?.canonicalize()
    private val rawType = rawType.canonicalize()
    /**
     * Copies the varargs so later edits to the caller's array do not reach here; the init loop
     * then puts each slot in canonical form.
     */
    private val typeArguments = typeArguments.copyOf() as Array<Type>

    /**
     * Construction fails with IllegalArgumentException for a non-static nested Class raw type
     * given without an owner, or for any argument failing isValidTypeArgument.
     */
    init {
        // Require an owner type if the raw type needs it.
        require(
            rawType !is Class<*> || ownerType != null || Modifier.isStatic(
                rawType.modifiers
            ) || rawType.enclosingClass == null
        )

        for (index in typeArguments.indices) {
            // Require valid type arguments
            require(
                typeArguments[index].isValidTypeArgument()
            )

            this.typeArguments[index] = typeArguments[index].canonicalize()
        }
    }

    override fun equals(other: Any?): Boolean = other is ParameterizedType && typeEquals(this, other)

    override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()

    override fun getOwnerType(): Type? = ownerType

    override fun getRawType(): Type = rawType

    override fun hashCode(): Int = (typeArguments.contentHashCode() xor rawType.hashCode() xor ownerType.hashCodeOrZero())

    /** Returns a type like `Map<String, Long>`.  */
    override fun toString(): String {
        val length = typeArguments.size

        // With no arguments, only the raw type name is printed. Otherwise the builder starts with
        // capacity (length + 1) * 30, for example 90 for two arguments, and grows if needed.
        return if (length == 0) {
            rawType.typeToString()
        } else buildString(
            (length + 1) * 30
        ) {
            append(
                rawType.typeToString()
            )
            append(
                "<"
            )
            append(
                typeArguments[0].typeToString()
            )

            for (i in 1 until length) {
                append(
                    ", "
                )
                append(
                    typeArguments[i].typeToString()
                )
            }
            append(
                ">"
            )
        }
    }

    companion object

}
