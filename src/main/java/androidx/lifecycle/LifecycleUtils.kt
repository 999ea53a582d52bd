package androidx.lifecycle

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import app.fileio.closeSafely
import app.util.runSafely
import java.io.Closeable
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Four positional lambdas match the non-null four-parameter Lifecycle overload exactly, so that
 * overload is chosen over the six-parameter one with defaults, which would bind onResume to
 * onStart. As a result, nothing is registered on a DESTROYED lifecycle.
 */
fun LifecycleOwner.addObserver(onCreate: () -> Unit,
                               onResume: () -> Unit,
                               onPause: () -> Unit,
                               onDestroy: () -> Unit): LifecycleOwner {
    lifecycle.addObserver(onCreate, onResume, onPause, onDestroy)
    return this
}

/**
 * Registers even when the lifecycle is already DESTROYED and returns the observer so the caller
 * can remove it later; each callback left null is skipped. Because the Lifecycle contract brings a
 * new observer up to the current state, adding it while RESUMED fires onCreate, onStart and
 * onResume at once.
 */
fun Lifecycle.addObserver(onCreate: (() -> Unit)? = null,
                          onStart: (() -> Unit)? = null,
                          onResume: (() -> Unit)? = null,
                          onPause: (() -> Unit)? = null,
                          onStop: (() -> Unit)? = null,
                          onDestroy: (() -> Unit)? = null): AbsLifecycleObserver {

    val observer = object : AbsLifecycleObserver() {
        override fun onCreate(owner: LifecycleOwner) {
            onCreate?.invoke()
        }

        override fun onStart(owner: LifecycleOwner) {
            onStart?.invoke()
        }

        override fun onResume(owner: LifecycleOwner) {
            onResume?.invoke()
        }

        override fun onPause(owner: LifecycleOwner) {
            onPause?.invoke()
        }

        override fun onStop(owner: LifecycleOwner) {
            onStop?.invoke()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            onDestroy?.invoke()
        }
    }

    addObserver(observer)
    return observer
}

/**
 * 与对象绑定的[Closeable] 跟随 [LifecycleOwner]释放， 在 [LifecycleEventObserver.onStateChanged]出发
 * [Lifecycle.Event.ON_DESTROY] 是释放。
 * @param closeable Closeable
 * @param owner LifecycleOwner
 */
 fun autoClose(closeable: Closeable, owner: LifecycleOwner) {
    // Same as the Lifecycle overload below, which closes immediately if the owner is already
    // destroyed.
    autoClose(closeable, owner.lifecycle)
}

/**
 * 挂起函数。 当生命周期进入[state]状态时，继续执行协程并返回
 * 处于[Lifecycle.State.DESTROYED]状态，此时将取消协程
 * @param state [Lifecycle.State] 需要等待的生命周期状态
 */
suspend fun Lifecycle.await(state: State) {
    // An observer waiting for DESTROYED would be removed only by that terminal event, so the check
    // rejects it early.
    require(state != State.DESTROYED) {
        "DESTROYED is a terminal state that is forbidden for awaitState(…), to avoid leaks."
    }
    // Fast path with no thread switch: for example, await(STARTED) while RESUMED returns at once,
    // since the State order is DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED.
    if (currentState >= state) return
    // 切换主要的线程
    withContext(Dispatchers.Main.immediate) {
        // The state is checked again after the switch to the main thread; cancelling the
        // withContext scope makes this call throw CancellationException instead of waiting
        // forever.
        if (currentState == State.DESTROYED) {
            cancel()
        } else {
            // addObserver replays missed events synchronously, so the continuation may resume
            // inside this block before invokeOnCancellation is attached.
            suspendCancellableCoroutine<Unit> {pipe ->
                val observer = object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Event) {
                        // This reads the receiver Lifecycle's state, not the source's. For
                        // example, await(STARTED) while CREATED resumes on ON_START, because the
                        // state is already STARTED when that event is dispatched.
                        if(currentState >= state) {
                            removeObserver(this)
                            pipe.resume(Unit)
                        }else if (currentState == State.DESTROYED) {
                            // Cancelling the continuation runs the invokeOnCancellation handler,
                            // which removes the observer, so this branch needs no removal of its
                            // own.
                            pipe.cancel()
                        }
                    }
                }

                addObserver(observer)
                pipe.invokeOnCancellation { removeObserver(observer) }
            }
        }
    }
}

/**
 * 如果 [Lifecycle.State]在[Lifecycle.Event.ON_DESTROY]之前从没有到达过大于等于[Lifecycle.State.CREATED]状态，那么这个
 * 就挂起被调用的协程线程。
 *
 * @see [await].
 */
suspend inline fun Lifecycle.awaitCreated() = await(State.CREATED)

/**
 * 挂起调用的线程直到，[Lifecycle.State]]即将到达[Lifecycle.State.RESUMED]状态时，这个就挂起。
 *
 * @see [await].
 */
suspend inline fun Lifecycle.awaitResumed() = await(State.RESUMED)

/**
 * 挂起调用的线程直到，[Lifecycle.State]]即将到达[Lifecycle.State.STARTED]状态时，这个就挂起。
 *
 * @see [await].
 */
suspend inline fun Lifecycle.awaitStarted() = await(State.STARTED)

/**
 * 在[Lifecycle.Event.ON_CREATE]的时候执行单次的回调.
 *
 *
 * @param block [Function0]
 */
fun Lifecycle.doOnCreate(block:() -> Unit) {
    // One-shot: the observer is removed before block runs, so block runs at most once even if it
    // adds observers or throws. If the lifecycle is already past CREATED, the catch-up replay
    // fires it during addObserver.
    addObserver(object : AbsLifecycleObserver() {
        override fun onCreate(owner: LifecycleOwner) {
            removeObserver(this)
            block.invoke()
        }
    })
}

/**
 * 在[androidx.lifecycle.Lifecycle.Event.ON_DESTROY]的时候执行回调
 * @receiver Lifecycle
 * @param block () -> Unit
 */
fun Lifecycle.doOnDestroy(block: () -> Unit) {
    // Not removed after firing, but ON_DESTROY is terminal, so block runs at most once per
    // lifecycle.
    addObserver(object : AbsLifecycleObserver() {
        override fun onDestroy(owner: LifecycleOwner) {
            block.invoke()
        }
    })
}

/**
 * 在[androidx.lifecycle.Lifecycle.Event.ON_PAUSE]的时候执行回调
 * @receiver Lifecycle
 * @param block () -> Unit
 */
fun Lifecycle.doOnPause(isOneTime: Boolean = false, block:() -> Unit) {
    // With isOneTime false, block runs on every ON_PAUSE; with true, removal happens first so that
    // only the first pause counts.
    addObserver(object : AbsLifecycleObserver() {
        override fun onPause(owner: LifecycleOwner) {
            if (isOneTime) {
                removeObserver(this)
            }
            block.invoke()
        }
    })
}

/**
 * 在[androidx.lifecycle.Lifecycle.Event.ON_RESUME]的时候执行回调
 * @receiver Lifecycle
 * @param isOneTime Boolean
 * @param block () -> Unit
 */
fun Lifecycle.doOnResume(isOneTime: Boolean = false, block:() -> Unit) {
    // A resumed lifecycle replays ON_RESUME on add, so block may run before this call returns.
    addObserver(object : AbsLifecycleObserver() {
        override fun onResume(owner: LifecycleOwner) {
            if (isOneTime) {
                removeObserver(this)
            }
            block.invoke()
        }
    })
}

/**
 * 在[androidx.lifecycle.Lifecycle.Event.ON_START]的时候执行回调
 * @receiver Lifecycle
 * @param isOneTime Boolean
 * @param block () -> Unit
 */
fun Lifecycle.doOnStart(isOneTime: Boolean = false, block:() -> Unit) {
    // Same one-shot rule as doOnPause, applied to ON_START.
    addObserver(object : AbsLifecycleObserver() {
        override fun onStart(owner: LifecycleOwner) {
            if (isOneTime) { removeObserver(this) }
            block.invoke()
        }
    })
}

/**
 * 在[androidx.lifecycle.Lifecycle.Event.ON_STOP]的时候执行回调
 * @receiver Lifecycle
 * @param isOneTime Boolean
 * @param block () -> Unit
 */
fun Lifecycle.doOnStop(isOneTime: Boolean = false, block: () -> Unit) {
    // Same one-shot rule as doOnPause, applied to ON_STOP.
    addObserver(object : AbsLifecycleObserver() {
        override fun onStop(owner: LifecycleOwner) {
            if (isOneTime) {
                removeObserver(this)
            }
            block.invoke()
        }
    })
}

/**
 * 当前状态
 */
val LifecycleOwner.currentState: State get() = lifecycle.currentState

/**
 * 绑定到当前生命周期的Job
 */
val Lifecycle.job: Job get() = job()

/**
 * Walks the ContextWrapper chain through baseContext until a LifecycleOwner is found. For example,
 * a theme wrapper around an Activity unwraps to the Activity, and an application context that is
 * not an owner returns null.
 */
val Context.lifecycle: Lifecycle?
get() {
    var curContext = this

    while (curContext !is LifecycleOwner) {
        val wrapperContext = curContext as? ContextWrapper ?: return null
        curContext = wrapperContext.baseContext
    }

    return curContext.lifecycle
}

/**
 * Provides the lifecycle owner of the whole process.
 * 对应进程的生命周期
 */
val processLifecycleOwner by lazy { ProcessLifecycleOwner.get() }

/**
 * Lazy, so ProcessLifecycleOwner.get() is called only on first use.
 */
val processLifecycle by lazy { processLifecycleOwner.lifecycle }

/**
 * 在当前线程的lifecycle中执行协程任务，当生命周期被完成的时候会自动取消。
 */
val Lifecycle.scope get() = synchronized(lifecycleScopes) { lifecycleScopes.getOrPut(this) { scope() } }

/** One scope a lifecycle, made on first use of [scope]. */
private val lifecycleScopes = java.util.WeakHashMap<Lifecycle, CoroutineScope>()

/**
 * Reads the owner's lifecycle state through the currentState extension.
 */
fun LifecycleOwner.isAtLeastState(state: State): Boolean = currentState.isAtLeast(state)

/**
 *  创建一个Job 任务，它负责将当前lifecycle和给定的生命周期绑定起来。如果这个超出了
 *  给定的生命周期，那么没有找到activeWhile将自动的被取消掉，如果lifecycle的状态已经小于activeWhile的状态
 *  那么这个新的任务将直接就被就取消掉，通过lifecycle来创建的协程任务立马就会被结束。
 *
 *  如果 这个任务是runing的状态，也就是活动的。当生命周期的状态转变成[Lifecycle.State.DESTROYED]，那么这个
 *  协程将会被完成。 比如在调用这个函数的[onCreate]生命周期当中
 *  A.job(CREATED) is Job cancelled at ON_DESTROY
 *  A.job(STARTED) is Job cancelled at ON_STOP
 *  A.job(RESUMED) is Job cancelled at ON_PAUSE
 */
fun Lifecycle.job(activeWhile: State = State.INITIALIZED): Job {
    // DESTROYED is rejected because no state is lower, so the job could never be cancelled by this
    // observer.
    require(activeWhile != State.DESTROYED) {
        "DESTROYED is a terminal state that is forbidden for createJob(…), to avoid leaks."
    }

    // A standalone Job with no parent; it ends only through the observer below or the caller.
    val job = Job()
    when (this.currentState) {
        // A destroyed lifecycle sends no more events, so the job is cancelled up front.
        State.DESTROYED -> job.cancel()
        else -> GlobalScope.launch(Dispatchers.Main.immediate) {
            this@job.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Event) {
                    // Catch-up replay makes this check run on add too. For example, job(RESUMED)
                    // on a CREATED lifecycle gets the replayed ON_CREATE, sees CREATED < RESUMED
                    // and cancels at once. The default INITIALIZED is crossed only by DESTROYED.
                    if (currentState < activeWhile) {
                        removeObserver(this)
                        job.cancel()
                    }
                }
            })
        }
    }
    return job
}

/**
 * Registers on the process-wide lifecycle; if it is already DESTROYED, the callback runs
 * immediately.
 */
fun onAppDestroy(callback: () -> Unit) = processLifecycle.onDestroy(callback)

/**
 * Returns the owner so calls can be chained.
 */
fun LifecycleOwner.onDestroy(callback: () -> Unit): LifecycleOwner {
    lifecycle.onDestroy(callback)
    return this
}

/**
 * 获取Lifecycle 的关联指定的拼接上Dispatchers.Main.immediate的作用域。如果 [Lifecycle.State.DESTROYED],
 * 这个作用域将被取消。 如果在这个Lifecycle [Lifecycle.getCurrentState] 小于 [activeWhile]就会取消
 */
fun Lifecycle.scope(activeWhile: State = State.INITIALIZED): CoroutineScope {
    // Builds a new scope on each call, each with its own job and observer; the scope property
    // reuses one cached instance instead.
    return CoroutineScope(job(activeWhile) + Dispatchers.Main.immediate)
}

/**
 * Delegates to the process lifecycle; nothing is registered if it is already DESTROYED.
 */
fun whenAppCreated(onCreate: () -> Unit, onDestroy: () -> Unit) = processLifecycle.whenCreated(onCreate, onDestroy)

fun whenAppResumed(onResume: () -> Unit, onPause: () -> Unit, onDestroy: (()->Unit)? = null)  = processLifecycle.whenResumed(onResume, onPause, onDestroy)

fun whenAppStarted(onStart: () -> Unit, onStop: () -> Unit, onDestroy: (() -> Unit)? = null) = processLifecycle.whenStarted(onStart, onStop, onDestroy)

/**
 * The owner variants here and below return the owner, not the Lifecycle that the delegated call
 * returns.
 */
fun LifecycleOwner.whenCreated(onCreate: () -> Unit, onDestroy: () -> Unit): LifecycleOwner {
    lifecycle.whenCreated(onCreate, onDestroy)
    return this
}

fun LifecycleOwner.whenResumed(onResume: () -> Unit, onPause: () -> Unit, onDestroy: (() -> Unit)? = null) : LifecycleOwner {
    lifecycle.whenResumed(onResume, onPause, onDestroy)
    return this
}

fun LifecycleOwner.whenStarted(onStart: () -> Unit, onStop: () -> Unit, onDestroy: (() -> Unit)? = null) : LifecycleOwner {
    lifecycle.whenStarted(onStart, onStop, onDestroy)
    return this
}

/**
 * Plain delegation that returns the owner for chaining.
 */
fun LifecycleOwner.addObserver(observer: LifecycleObserver): LifecycleOwner {
    this.lifecycle.addObserver(observer)
    return this
}

/**
 * Closes via onDestroy below, so an already destroyed lifecycle closes the closeable immediately
 * instead of never.
 */
fun autoClose(closeable: Closeable, lifecycle: Lifecycle) {
    lifecycle.onDestroy {
        closeable.closeSafely()
    }
}

/**
 * 注册lifecycle的生命周期, 在ON_DESTORY执行后，会被执行。 即时会注册一个观察者，在
 * 生命周期DESTROY 时， 移除观察者并执行 callback；如果已经是DESTROYED状态，立即执行 callback
 *
 * @receiver Lifecycle
 * @param callback Function0<Unit>?
 */
fun Lifecycle.onDestroy(callback: (() -> Unit)?) {
    // An observer added to a DESTROYED lifecycle would never receive ON_DESTROY, so the callback
    // runs here directly. A null callback still registers an observer that does nothing.
    if (currentState == State.DESTROYED) {
        callback?.runSafely()
    }else {
        addObserver(object : AbsLifecycleObserver() {
            override fun onDestroy(owner: LifecycleOwner) {
                removeObserver(this)
                callback?.runSafely()
            }
        })
    }
}

/**
 * Nothing is registered on a DESTROYED lifecycle, so neither lambda runs in that case. onCreate
 * fires once, by replay if already created.
 */
fun Lifecycle.whenCreated(onCreate: () -> Unit, onDestroy: () -> Unit): Lifecycle
{
    if (currentState != State.DESTROYED) {
        addObserver(object : AbsLifecycleObserver() {

            override fun onCreate(owner: LifecycleOwner) {
                onCreate.invoke()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                onDestroy.invoke()
            }

        })
    }

    return this
}

/**
 * onResume and onPause run on every resume/pause cycle until ON_DESTROY removes the observer.
 */
fun Lifecycle.whenResumed(onResume: () -> Unit, onPause: () -> Unit, onDestroy: (() -> Unit)? = null): Lifecycle {
    if (currentState != State.DESTROYED)  {
        addObserver(object : AbsLifecycleObserver() {
            override fun onResume(owner: LifecycleOwner) {
                onResume.invoke()
            }

            override fun onPause(owner: LifecycleOwner) {
                onPause.invoke()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                onDestroy?.invoke()
            }

        })
    }
    return this
}

/**
 * Unlike whenResumed, onDestroy here is called through runSafely rather than invoke.
 */
fun Lifecycle.whenStarted(onStart: () -> Unit, onStop: () -> Unit, onDestroy: (() -> Unit)? = null): Lifecycle {
    if (this.currentState != State.DESTROYED)  {
        addObserver(object : AbsLifecycleObserver() {
            override fun onStart(owner: LifecycleOwner) {
                onStart.invoke()
            }

            override fun onStop(owner: LifecycleOwner) {
                onStop.invoke()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                onDestroy?.runSafely()
            }
        })
    }
    return this
}

/**
 * 添加一个中间层OnLifecycchEvent事件回调，在[Lifecycle]分发了指定的事件后。 调用这个观察者回调
 * @receiver Lifecycle
 * @param onCreate Function0<Unit>
 * @param onResume Function0<Unit>
 * @param onPause Function0<Unit>
 * @param onDestroy Function0<Unit> 在[androidx.lifecycle.Lifecycle]的DESTROY时执行
 */
fun Lifecycle.addObserver(onCreate: () -> Unit,
                          onResume: () -> Unit,
                          onPause: () -> Unit,
                          onDestroy: () -> Unit): Lifecycle {
    // Skipped when DESTROYED, for the same reason as onDestroy; otherwise, each callback runs on
    // every matching event until ON_DESTROY.
    if (currentState != State.DESTROYED) {
        addObserver(object : AbsLifecycleObserver() {

            override fun onCreate(owner: LifecycleOwner) {
                onCreate.invoke()
            }

            override fun onResume(owner: LifecycleOwner) {
                onResume.invoke()
            }

            override fun onPause(owner: LifecycleOwner) {
                onPause.invoke()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                //不要缺少移除监听
                owner.lifecycle.removeObserver(this)
                onDestroy.invoke()
            }
        })
    }
    return this
}
