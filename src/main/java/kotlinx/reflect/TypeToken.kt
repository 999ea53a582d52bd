package kotlinx.reflect

import java.lang.reflect.Type

/**
 * Represents a generic type `T`. Java doesn't yet provide a way to represent generic
 * types, so this class does. Forces clients to create a subclass of this class which
 * enables retrieval the type information even at runtime.
 */
@Suppress("unused")
open class TypeToken<T : Any?> {
    /**
     * 实际类型
     */
    val type: Type

    /**
     * 原始类型
     */
    val rawType: Class<in T>

    /**
     * hashCode
     */
    val hashCode: Int

    /**
     * Reads T from the generic superclass, so callers must subclass, e.g. object :
     * TypeToken<List<String>>() {}.
     */
    protected constructor() {
        type = javaClass.superclassTypeParameter()
        rawType = type.rawTypeOf() as Class<in T>
        // Computed once, as the type is immutable.
        hashCode = type.hashCode()
    }

    /**
     * Only the stored type is canonicalized. rawType is taken from the argument as given.
     */
    protected constructor(type: Type) {
        this.type = type.canonicalize()
        rawType = type.rawTypeOf() as Class<in T>
        hashCode = this.type.hashCode()
    }

    /**
     * Equality rests on type alone, so tokens from different subclasses of the same type are
     * equal.
     */
    override fun equals(other: Any?): Boolean = (other is TypeToken<*>) && typeEquals(type, other.type)

    override fun hashCode(): Int = hashCode

    override fun toString(): String = type.typeToString()

    companion object

}
