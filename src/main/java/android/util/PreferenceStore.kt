/*
 * Persists values in SharedPreferences as Base64 text of their JSON form: put encodes with
 * jsonCodec, Base64-encodes without line wraps and commits, and get reverses those steps.
 * initPrefs must run first, since the backend's prefs and editor are lateinit, and json must be
 * assigned before the codec's toJson and fromJson return anything but null.
 */
package android.util

import android.content.Context
import android.content.SharedPreferences
import app.util.Codec
import app.util.JsonConverter
import app.util.KeyValueStore
import app.util.Logger
import app.util.TextCodec
import java.lang.reflect.Type
import kotlinx.reflect.TypeRegistry
import util.extensions.simpleClassName

object PreferenceStore : KeyValueStore {
	lateinit var json: JsonConverter

	private var jsonCodec: Codec = object : TextCodec() {
		override fun <T> fromJson(content: String, type: Type): T? {
			return if (::json.isInitialized) json.fromJson(content, type) else null
		}
		
		override fun <T> toJson(value: T): String? {
			return if (::json.isInitialized) json.toJson(value) else null
		}
	}

	/**
	 * Wrapper to Preference Store
	 */
	interface PrefsBackend {
		fun putString(key: String, value: String?): Boolean
		fun init(ctx: Context): Boolean
		fun get(key: String): String?
		fun remove(key: String): Boolean
	}
	
	private var prefsStore: PrefsBackend = object : PrefsBackend {
		lateinit var prefs: SharedPreferences
		private lateinit var editor: SharedPreferences.Editor
		
		// Null or empty text removes the key; commit writes synchronously and its result is what
		// put returns. One editor instance serves every write.
		override fun putString(key: String, value: String?) = editor.run {
			if (value.isNullOrEmpty()) remove(key) else putString(key, value)
			commit()
		}

		override fun init(ctx: Context): Boolean {
			return try {
				prefs = ctx.getSharedPreferences(ctx.simpleClassName(), Context.MODE_PRIVATE)
				editor = prefs.edit()
				true
			} catch (e: Throwable) {
				e.printStackTrace()
				false
			}
		}
	
		override fun get(key: String): String? = prefs.getString(key, null)
		
		override fun remove(key: String) = editor.remove(key).commit()
	}
	
	override fun put(key: String, value: Any?): Boolean {
		if (value == null) return prefsStore.remove(key)

		val json = jsonCodec.encode(value) ?: return false

		// Encode as BASE64 before storing
		val base64 = json.toBase64() ?: return false
		// Base64 output is ASCII, so building the String with the default charset keeps the
		// characters intact.
		val text = String(base64)
		TypeRegistry.register(value.javaClass)
		Logger.verbose("Disk", "set [$key:$text]")
		return prefsStore.putString(key, text)
	}
	
	override operator fun <T> get(key: String, type: Type, def: T): T {
		return get(key, type) ?: def
	}

	override operator fun <T> get(key: String, type: Type): T? {
		val base64 = prefsStore.get(key) ?: return null
		
		// Decoding uses NO_WRAP to match the flags put encodes with.
		val json = base64.fromBase64(flags = Base64.NO_WRAP) ?: return null
		return jsonCodec.decode<T>(json, type)
	}

	fun removeKey(key: String): Boolean {
		return prefsStore.remove(key)
	}

	fun initPrefs(ctx: Context): Boolean {
		return prefsStore.init(ctx)
	}
}
