// Stand-in for Tencent MMKV (com.tencent:mmkv): the served AAR's native library is built for
// Android only and cannot load on this host. Only the member the app calls is here.
package com.tencent.mmkv

import android.content.Context
import java.io.File

class MMKV private constructor() {
    companion object {
        @Volatile
        private var rootDir: String? = null

        /**
         * Prepares the storage root (`<filesDir>/mmkv`) and returns its path. Later calls return
         * the root chosen by the first one.
         */
        @JvmStatic
        fun initialize(context: Context): String {
            rootDir?.let { return it }
            synchronized(this) {
                rootDir?.let { return it }
                val dir = File(context.filesDir, "mmkv")
                dir.mkdirs()
                return dir.absolutePath.also { rootDir = it }
            }
        }
    }
}
