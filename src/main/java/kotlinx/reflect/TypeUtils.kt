package kotlinx.reflect

import java.io.Serializable
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Returns an equal type built from this package's own implementations, so types from different
 * sources compare and hash alike. Classes (other than arrays) and type variables are returned as
 * they are.
 */
fun Type.canonicalize(): Type = when (this) {
    is Class<*> -> if (isArray) GenericArrayTypeImpl(componentType.canonicalize()) else this
    is ParameterizedTypeImpl, is GenericArrayTypeImpl, is WildcardTypeImpl -> this
    is ParameterizedType -> ParameterizedTypeImpl(ownerType, rawType, *actualTypeArguments)
    is GenericArrayType -> GenericArrayTypeImpl(genericComponentType)
    is WildcardType -> WildcardTypeImpl(upperBounds, lowerBounds)
    else -> this
}

/**
 * Structural equality: two parameterized types are equal when owner, raw type and arguments are.
 */
fun typeEquals(a: Type?, b: Type?): Boolean = when {
    a === b -> true
    a == null || b == null -> false
    a is Class<*> -> a == b
    a is ParameterizedType -> b is ParameterizedType && a.ownerType == b.ownerType &&
            a.rawType == b.rawType && a.actualTypeArguments.contentEquals(b.actualTypeArguments)
    a is GenericArrayType -> b is GenericArrayType && typeEquals(a.genericComponentType, b.genericComponentType)
    a is WildcardType -> b is WildcardType && a.upperBounds.contentEquals(b.upperBounds) &&
            a.lowerBounds.contentEquals(b.lowerBounds)
    a is TypeVariable<*> -> b is TypeVariable<*> && a.genericDeclaration == b.genericDeclaration && a.name == b.name
    else -> false
}

fun Type.typeToString(): String = (this as? Class<*>)?.name ?: toString()

/**
 * Primitive classes cannot be type arguments.
 */
fun Type.isValidTypeArgument(): Boolean = !(this is Class<*> && isPrimitive)

/**
 * The erasure of this type: the class itself, the raw class of a parameterized type, an array class
 * for a generic array, and the first upper bound of a wildcard or Object for a type variable.
 */
fun Type.rawTypeOf(): Class<*> = when (this) {
    is Class<*> -> this
    is ParameterizedType -> rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(genericComponentType.rawTypeOf(), 0).javaClass
    is WildcardType -> upperBounds[0].rawTypeOf()
    else -> Any::class.java
}

/**
 * The canonical first type argument of this class's generic superclass, e.g. `List<String>` for
 * `object : TypeToken<List<String>>() {}`.
 */
fun Class<*>.superclassTypeParameter(): Type {
    val superclass = genericSuperclass
    if (superclass !is ParameterizedType) throw RuntimeException("Missing type parameter.")
    return superclass.actualTypeArguments[0].canonicalize()
}

/**
 * 通配符类型实现
 */
class WildcardTypeImpl(upperBounds: Array<Type>, lowerBounds: Array<Type>) : WildcardType, Serializable {
    private val upperBounds = upperBounds.map { it.canonicalize() }.toTypedArray()
    private val lowerBounds = lowerBounds.map { it.canonicalize() }.toTypedArray()

    override fun getUpperBounds(): Array<Type> = upperBounds.clone()

    override fun getLowerBounds(): Array<Type> = lowerBounds.clone()

    override fun equals(other: Any?): Boolean = other is WildcardType && typeEquals(this, other)

    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun toString(): String = when {
        lowerBounds.isNotEmpty() -> "? super " + lowerBounds[0].typeToString()
        upperBounds.isEmpty() || upperBounds[0] == Any::class.java -> "?"
        else -> "? extends " + upperBounds[0].typeToString()
    }
}
