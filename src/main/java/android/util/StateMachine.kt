package android.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

/**
 * A hierarchical state machine that runs every state's code on its own HandlerThread.
 *
 * A message goes to the current (deepest) state first; a state that returns false from
 * [State.processMessage] hands it on to its parent, and so on up to the root. A transition
 * recorded with [transitionTo] runs after the current message is handled: the states below the
 * first active ancestor of the destination are exited bottom-up (the destination too when it is
 * active), the destination chain is entered top-down, and the deferred messages are put back at
 * the front of the queue in the order they were deferred.
 *
 * Every member may be called from any thread. [deferMessage] and [transitionTo] called off the
 * machine's thread are posted to it, so the transition does not wait for an unrelated message.
 */
open class StateMachine(private val name: String) {

    open class State {
        open fun enter() {}

        open fun exit() {}

        /**
         * Returns true when handled; false hands the message to the parent state.
         */
        open fun processMessage(msg: Message): Boolean = false

        open fun getName(): String = javaClass.simpleName
    }

    private class StateInfo(val state: State, val parent: StateInfo?) {
        var active = false
    }

    private val thread = HandlerThread(name).apply { start() }
    private val handler = object : Handler(thread.looper) {
        override fun handleMessage(msg: Message) {
            processMessage(msg)
        }
    }
    private val states = HashMap<State, StateInfo>()
    private val stateStack = ArrayList<StateInfo>()
    private val deferredMessages = ArrayList<Message>()
    private var initialState: State? = null
    private var destState: State? = null
    private var started = false

    @Volatile
    private var debug = false

    @Volatile
    private var currentState: State? = null

    fun getName(): String = name

    fun setDebug(enabled: Boolean) {
        debug = enabled
    }

    /**
     * A parent that was not added yet is added as a root first.
     */
    @Synchronized
    fun addState(state: State, parent: State? = null) {
        val parentInfo = parent?.let { states[it] ?: addStateInfo(it, null) }
        addStateInfo(state, parentInfo)
    }

    private fun addStateInfo(state: State, parent: StateInfo?): StateInfo {
        val existing = states[state]
        require(existing == null || existing.parent === parent) { "${state.getName()} has another parent" }
        return existing ?: StateInfo(state, parent).also { states[state] = it }
    }

    @Synchronized
    fun setInitialState(state: State) {
        initialState = state
    }

    /**
     * Enters the initial state and its ancestors, top-down, before any queued message is handled.
     */
    fun start() {
        handler.postAtFrontOfQueue {
            val initial = synchronized(this) { states[initialState ?: return@postAtFrontOfQueue] } ?: return@postAtFrontOfQueue
            val chain = ArrayList<StateInfo>()
            var info: StateInfo? = initial
            while (info != null) {
                chain.add(0, info)
                info = info.parent
            }
            for (entering in chain) {
                stateStack.add(entering)
                entering.state.enter()
                entering.active = true
            }
            currentState = initial.state
            started = true
            if (debug) Log.d(name, "start: ${initial.state.getName()}")
            performTransitions()
        }
    }

    /**
     * The state now on top of the stack (null before start).
     */
    fun getCurrentState(): State? = currentState

    fun sendMessage(what: Int) {
        handler.sendMessage(handler.obtainMessage(what))
    }

    fun sendMessageDelayed(what: Int, delayMillis: Long) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis)
    }

    /**
     * Replaces a pending message of the same what, so at most one is queued.
     */
    fun sendNewMessageDelayed(what: Int, delayMillis: Long) {
        handler.removeMessages(what)
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis)
    }

    /**
     * Removes queued messages only; deferred ones stay until the next transition.
     */
    fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }

    /**
     * Keeps the message until the next transition, after which it is handled by the new state.
     */
    fun deferMessage(what: Int) {
        if (isOnMachineThread()) {
            synchronized(deferredMessages) { deferredMessages.add(handler.obtainMessage(what)) }
        } else {
            handler.post { deferMessage(what) }
        }
    }

    fun transitionTo(state: State) {
        if (isOnMachineThread()) {
            if (debug) Log.d(name, "transitionTo: ${currentState?.getName()} -> ${state.getName()}")
            destState = state
        } else {
            handler.post {
                transitionTo(state)
                performTransitions()
            }
        }
    }

    private fun isOnMachineThread() = Looper.myLooper() == thread.looper

    private fun processMessage(msg: Message) {
        if (!started) {
            Log.w(name, "message ${msg.what} before start")
            return
        }
        if (debug) Log.d(name, "processMessage: what=${msg.what} state=${currentState?.getName()}")
        var info: StateInfo? = stateStack.lastOrNull()
        while (info != null && !info.state.processMessage(msg)) {
            info = info.parent
        }
        if (info == null) unhandledMessage(msg)
        performTransitions()
    }

    protected open fun unhandledMessage(msg: Message) {
        if (debug) Log.d(name, "unhandledMessage: what=${msg.what} state=${currentState?.getName()}")
    }

    private fun performTransitions() {
        var dest = destState
        while (dest != null) {
            destState = null
            val target: State = dest
            val destInfo = synchronized(this) { states[target] } ?: throw IllegalStateException("${target.getName()} was not added")
            // The destination chain up to the first active ancestor; that ancestor stays.
            val entering = ArrayList<StateInfo>()
            var info: StateInfo? = destInfo
            do {
                entering.add(0, info!!)
                info = info.parent
            } while (info != null && !info.active)
            val common = info
            while (stateStack.isNotEmpty() && stateStack.last() !== common) {
                val exiting = stateStack.removeAt(stateStack.lastIndex)
                exiting.state.exit()
                exiting.active = false
            }
            for (state in entering) {
                stateStack.add(state)
                state.state.enter()
                state.active = true
            }
            currentState = stateStack.last().state
            moveDeferredMessagesToFront()
            // enter() or exit() may have asked for another transition.
            dest = destState
        }
    }

    private fun moveDeferredMessagesToFront() {
        val messages = synchronized(deferredMessages) {
            deferredMessages.toList().also { deferredMessages.clear() }
        }
        // Sent last-first to the front, so they are handled in the order they were deferred.
        for (index in messages.indices.reversed()) {
            handler.sendMessageAtFrontOfQueue(messages[index])
        }
    }
}
