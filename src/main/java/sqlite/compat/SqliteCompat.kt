/*
 * Static helpers that ignore their arguments: execSql always throws UnsupportedOperationException
 * and supportsWriteAheadLogging always returns false.
 */
package sqlite.compat

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {
    @JvmStatic
    fun execSql(
        db: SupportSQLiteDatabase,
        sql: String?,
        @SuppressLint("ArrayReturn") list: Array<Any?>?,
    ) {
        throw UnsupportedOperationException()
    }

    @JvmStatic
    fun supportsWriteAheadLogging(db: SupportSQLiteDatabase): Boolean {
        return false
    }
}
