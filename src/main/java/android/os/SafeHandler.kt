/*
 * Posts runnables to a Looper so that the message queue holds only weak references to them, while
 * this object keeps them alive. Each posted runnable becomes a node in a doubly linked list
 * anchored at a sentinel node that this object owns. The queue receives the node's
 * CleanupRunnable. When that runs, it unlinks the node and then runs the runnable if it is still
 * reachable. If this object is garbage collected, its nodes can go too, and queued cleanups then
 * do nothing. Messages are forwarded to mCallback, which this class holds strongly.
 */
package android.os

import java.lang.ref.WeakReference
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class SafeHandler(looper: Looper, private val mCallback: Handler.Callback?) {

    /**
     * One lock is shared by every node, so inserts and unlinks from any thread are serialised
     * across the whole list.
     */
    private val mLock: Lock = ReentrantLock()
    /**
     * Sentinel with no runnable. Live nodes are reachable from it through their mPrev links.
     */
    private val mNodeList: RunnableNode = RunnableNode(mLock, null)
    /**
     * Only a weak reference reaches the handler. The strong mCallback field above keeps the
     * callback alive as long as this object.
     */
    private val mHandler: Handler = CallbackForwardingHandler(looper, WeakReference(mCallback))

    private fun wrapRunnable(r: Runnable): CleanupRunnable {
        val node = RunnableNode(mLock, r)
        // The node must be linked before the wrapper is posted, so the runnable stays reachable
        // while it waits in the queue.
        mNodeList.insert(node)
        return node.getCleaner()
    }

    fun getHandler(): Handler {
        return mHandler
    }

    fun post(r: Runnable): Boolean {
        return mHandler.post(wrapRunnable(r))
    }

    private class RunnableNode(
        private var lock: Lock,
        // Strong reference keeps the runnable alive until it runs
        private val runnable: Runnable?
    ) {
        /**
         * The cleaner holds only weak references back to the runnable and this node. The node
         * holds the cleaner strongly.
         */
        private val mCleaner: CleanupRunnable = CleanupRunnable(WeakReference(runnable), WeakReference(this))
        private var mPrev: RunnableNode? = null
        private var mNext: RunnableNode? = null

        fun getCleaner(): CleanupRunnable {
            return mCleaner
        }

        /**
         * Links node in just before this sentinel. node.mPrev becomes the previous newest node and
         * node.mNext becomes the sentinel. With an empty list, the first node gets a null mPrev.
         */
        fun insert(node: RunnableNode) {
            lock.lock()
            try {
                if (mPrev != null) {
                    mPrev!!.mNext = node
                }
                node.mPrev = mPrev
                mPrev = node
                node.mNext = this
            } finally {
                lock.unlock()
            }
        }

        /**
         * Rewires both neighbours around this node and clears its own links. A second call finds
         * both links null and changes nothing.
         */
        fun unlink(): CleanupRunnable {
            lock.lock()
            try {
                if (mNext != null) {
                    mNext!!.mPrev = mPrev
                }
                if (mPrev != null) {
                    mPrev!!.mNext = mNext
                }
                mNext = null
                mPrev = null
            } finally {
                lock.unlock()
            }
            return mCleaner
        }
    }

    private class CleanupRunnable(
        private val mDelegate: WeakReference<Runnable?>,
        private val mSelfRef: WeakReference<RunnableNode>
    ) : Runnable {
        override fun run() {
            // Unlinking comes first, so the node leaves the list even if the runnable has already
            // been collected or throws.
            val self = mSelfRef.get()
            self?.unlink()
            val delegate = mDelegate.get()
            delegate?.run()
        }

    }

    private class CallbackForwardingHandler(
        looper: Looper,
        private val mCallback: WeakReference<Handler.Callback?>?
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // The constructor always passes a reference, so messages are dropped only once the
            // callback has been collected. The callback's Boolean result is ignored.
            if (mCallback == null) return
            val callback = mCallback.get()
            callback?.handleMessage(msg)
        }

    }


}
