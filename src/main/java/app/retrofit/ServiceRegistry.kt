/*
 * Keeps Retrofit instances and the services they create, both keyed by the service class's
 * hashCode, and runs calls against those services. registerConverters must run before a class can
 * be served; getService then creates and caches the service from the matching instance. Each call
 * helper gets the service and builds a call from a lambda, dropping it when the optional filter
 * rejects it. It then returns, enqueues or executes the call, printing any exception and returning
 * null instead.
 */
package app.retrofit

import android.util.getOrPut
import androidx.collection.SparseArrayCompat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

open class ServiceRegistry {
    private val converters = SparseArrayCompat<Retrofit>()

    private val instances = SparseArrayCompat<Any?>()

    /**
     * Shared registry, reachable as ServiceRegistry.DEFAULT or through the class name.
     */
    companion object DEFAULT : ServiceRegistry()

    /**
     * Null when no service is available or the block throws; the exception is printed, not
     * rethrown.
     */
    suspend fun <S, T> callWithService(clz: Class<S>, callback: suspend S.() -> T): T? {
        return getService(clz)?.let {
            runCatching { callback(it) }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }

    /**
     * One Retrofit instance is built from the block and shared by every listed class; if building
     * throws, nothing is registered.
     */
    fun registerConverters(classes: Array<Class<*>>, callback: Retrofit.Builder.() -> Unit) {
        runCatching {
            Retrofit.Builder()
                .also {
                    it.callback()
                }.build().let { instance ->
                    classes.forEach {
                        it.hashCode().let { id ->
                            converters.put(id, instance)
                            // Drop the cached service so it is recreated from the new instance
                            instances.remove(id)
                        }
                    }
                }
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun <T> getService(clz: Class<T>): T? {
        // Services are created on first use and cached by class hash
        return instances.getOrPut(clz.hashCode()) {
            // Null when no Retrofit instance was registered for this hash.
            converters.get(it)?.create(clz)
        } as? T
    }

    /**
     * Only builds and filters the call; it is neither enqueued nor executed.
     */
    @JvmOverloads
    fun <S, T> createCall(
        clz: Class<S>, callback: S.() -> Call<T>, filter: ((Call<T>) -> Boolean)? = null
    ): Call<T>? {
        return getService(clz)?.let {
            runCatching {
                callback(it).takeIf { call ->
                    filter?.let { fx -> fx(call) } ?: true
                }
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }

    @JvmOverloads
    fun <S, T> createCallWithParams(
        clz: Class<S>,
        params: Map<String, String>,
        callback: S.() -> Map<String, String>.() -> Call<T>,
        future: Callback<T>,
        filter: ((Call<T>) -> Boolean)? = null
    ): Call<T>? {
        // Delegates to enqueueCall, so the call is also enqueued with future.
        return enqueueCall(clz, callback = {
            callback.invoke(this).invoke(params)
        }, future = future, filter = filter)
    }

    @JvmOverloads
    fun <S, T> enqueueCall(
        clz: Class<S>, callback: S.() -> Call<T>, future: Callback<T>, filter: ((Call<T>) -> Boolean)? = null
    ): Call<T>? {
        return getService(clz)?.let {
            runCatching {
                callback(it).takeIf { fv ->
                    filter?.invoke(fv) ?: true
                }?.also { fv ->
                    fv.enqueue(future)
                }
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }

    @JvmOverloads
    fun <S, T> executeWithParams(
        clz: Class<S>,
        params: Map<String, String>,
        callback: S.() -> Map<String, String>.() -> Call<T>,
        future: Callback<T>?,
        filter: ((Call<T>) -> Boolean)? = null
    ): Response<T>? {
        return execute(clz, callback = {
            callback.invoke(this).invoke(params)
        }, future = future, filter = filter)
    }

    /**
     * Runs synchronously: with no future it returns the executed Response, and otherwise the
     * result of executeSafely. An IOException from execute is printed and yields null.
     */
    @JvmOverloads
    fun <S, T> execute(
        clz: Class<S>, callback: S.() -> Call<T>, future: Callback<T>?, filter: ((Call<T>) -> Boolean)? = null
    ): Response<T>? {
        return getService(clz)?.let {
            runCatching {
                callback(it).takeIf { fv ->
                    filter?.invoke(fv) ?: true
                }?.let { fv ->
                    if (future == null) fv.execute() else fv.executeSafely(future)
                }
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }
}
