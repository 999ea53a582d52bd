/*
 * Implements GenericArrayType over a canonicalized component type, hashing and printing it with a
 * trailing "[]".
 */
package kotlinx.reflect

import java.io.Serializable
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * 泛型数组类型实现
 *
 */
@Suppress("UNCHECKED_CAST", "unused")
class GenericArrayTypeImpl(
    componentType: Type
) : GenericArrayType, Serializable {
    private val genericComponentType = componentType.canonicalize()

    /**
     * Equality goes through typeEquals and accepts other GenericArrayType implementations, not
     * just this class.
     */
    override fun equals(other: Any?): Boolean = other is GenericArrayType && typeEquals(this, other)

    override fun getGenericComponentType(): Type = genericComponentType

    override fun hashCode(): Int = genericComponentType.hashCode()

    override fun toString(): String = genericComponentType.typeToString() + "[]"

    companion object

}
