package app.packages

import android.content.Context
import android.os.Bundle
import app.context.AppContextHolder

/** Application meta-data convenience class. */
open class MetaData(private val bundle: Bundle?) {

    /**
     * If the package or its meta-data cannot be loaded, the bundle is null and getString then
     * throws.
     */
    constructor(context: Context = AppContextHolder.appContext, pkg: String = context.packageName) : this(context.getMetaData(pkg))

    /* Returns the meta-data string at key, or def if there is none. */
    fun getString(key: String, def: String? = null): String? = bundle!!.getString(key, def)

    /**
     * This is built on first use from the AppContextHolder context.
     */
    companion object : MetaData()

}
