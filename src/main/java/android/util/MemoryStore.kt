/*
 * Keeps values in a process-memory map that can write through to, or read back from,
 * PreferenceStore: getOrLoad fills the map from disk on a miss, while putAny and removeEverywhere
 * touch both.
 */
package android.util

import app.util.KeyValueStore
import java.lang.reflect.Type

open class MemoryStore : KeyValueStore {
	private val values = HashMap<String, Any>()
	
	override fun put(key: String, value: Any?): Boolean {
		if (value == null) remove(key) else values[key] = value
		return true
	}
	
	override operator fun <T> get(key: String, type: Type, def: T): T {
		return get(key, type) ?: def
	}
	
	override operator fun <T> get(key: String, type: Type): T? {
		// The type argument is not consulted and the cast is unchecked, so a stored value of
		// another type only fails where the caller uses it.
		return values[key] as T?
	}
	
	fun clear() = values.clear().let { true }
	
	fun remove(key: String) = values.remove(key)
	
	fun removeEverywhere(key: String) = run {
		values.remove(key)
		PreferenceStore.removeKey(key)
	}
	
	fun <T> getOrLoad(key: String, type: Type): T? {
		val result = get<T>(key, type)
		if (result != null)
			return result
		return PreferenceStore.get<T?>(key, type)?.also { values[key] = it }
	}
	
	fun <T> getWithDefault(key: String, type: Type, defaultValue: T): T {
		return getOrLoad(key, type) ?: defaultValue
	}
	
	fun putAny(key: String, value: Any?) {
		if (value == null)
			removeEverywhere(key)
		else {
			values[key] = value
			PreferenceStore.put(key, value)
		}
	}
	
	companion object DEFAULT : MemoryStore()
}
