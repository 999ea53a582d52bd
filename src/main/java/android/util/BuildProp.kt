/*
 * Reads properties from build.prop under the system root directory, reloading the file on every
 * lookup; when readProperties yields null, lookups see an empty set.
 */
package android.util

import android.os.Environment
import app.fileio.readProperties
import java.io.File
import java.util.Properties

sealed class BuildProp {
	fun getProp(name: String): String? {
		return load().getProperty(name)
	}
	
	fun getPropOrDefault(name: String, def: String): String {
		return load().getProperty(name, def)
	}
	
	fun load(): Properties {
		val f = File(Environment.getRootDirectory(), "build.prop")
		return f.readProperties() ?: Properties()
	}
	
	companion object : BuildProp()
}
