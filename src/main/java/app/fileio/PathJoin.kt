/*
 * Joins path parts with the platform separator, skipping empty parts and stripping leading
 * separators, so join("/a", "b/") gives "a/b".
 */
package app.fileio

import java.io.File
import util.extensions.forEachElement

fun join(vararg parts: CharSequence): String = when (parts.size) {
	0    -> ""

	else -> buildString {
		parts.forEachElement { part ->
			if (part.isNotEmpty()) {
				append(part.trimStart(File.separatorChar))

				if (!part.endsWith(File.separatorChar)) append(File.separatorChar)
			}
		}
	}.removeSuffix(File.separator)
}
