/*
 * Gives process identity values and process-name lookups. The pid, uid and parent pid are cached
 * on first read, while the tid and the Binder caller ids are read again on each access. The
 * process name comes from Application.getProcessName on P and later, otherwise from
 * /proc/<pid>/cmdline. If that gives null, currentProcessName searches ActivityManager's running
 * list and returns an empty string when nothing matches. isMainProcess then compares that name
 * with the package name, ignoring case, so a process named "pkg:remote" does not count as main.
 */
package android.os

import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.system.Os
import app.fileio.readFileBytes
import intents.getActivityManager
import java.io.File
import util.extensions.toCString

val myPid: Int by lazy { Process.myPid() }
val myUid: Int by lazy { Process.myUid() }
/**
 * Read again on every access, so each gives the current Binder caller's pid and uid.
 */
val callingPid: Int get() = Binder.getCallingPid()
val callingUid: Int get() = Binder.getCallingUid()
val parentPid: Int by lazy { Os.getppid() }
/**
 * Not cached, because the thread id differs from one calling thread to another.
 */
val myTid: Int get() = Process.myTid()

fun Context.findRunningProcessInfoByPid(pid: Int): RunningAppProcessInfo? {
    return findRunningProcessInfo { info -> info.pid == pid }
}

fun Context.findRunningProcessInfo(filter: (RunningAppProcessInfo) -> Boolean): RunningAppProcessInfo? {
    // Returns null when the ActivityManager or its process list is null, or when no entry passes
    // the filter.
    return processes?.firstOrNull(filter)
}

val processName: String? by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else readProcessCmdline(myPid)
}

fun readProcessCmdline(pid: Int): String? = File("/proc/$pid/cmdline").readFileBytes()?.toCString()

val Context.currentProcessName: String get() = processName ?: findProcessNameByPid(myPid)

fun Context.findProcessNameByPid(pid: Int): String = findRunningProcessInfoByPid(pid)?.processName ?: ""

val Context.processes: List<RunningAppProcessInfo>?
	get() = getActivityManager()?.runningAppProcesses

val Context.isMainProcess: Boolean
	get() = isProcessNamed(currentProcessName)

/**
 * Uses exact equality apart from case, not a prefix test, so ":"-suffixed secondary processes
 * never match.
 */
fun Context.isProcessNamed(process: String): Boolean = packageName.equals(process, ignoreCase = true)

fun exitProcess() {
	killCurrentProcess()
	System.exit(0)
}

fun killCurrentProcess() {
	Process.killProcess(myPid)
}
