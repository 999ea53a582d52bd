/*
 * Reads from a Cursor. readFirst passes the first row to the block through useResource and yields
 * null when moveToFirst fails. getStringColumn returns def if the column lookup or read throws.
 */
package cursor

import android.database.Cursor

import app.fileio.useResource

//region Read Data
inline fun <T> Cursor.readFirst(def: T, crossinline block: (cursor: Cursor) -> T?): T? = useResource(def) { cursor ->
    if (cursor.moveToFirst()) block(cursor)
    else null
}

fun Cursor.getStringColumn(name: String, def: String? = null) = try {
    getString(getColumnIndexOrThrow(name))
} catch (e: Throwable) {
    e.printStackTrace()
    def
}
//endregion
