/*
 * Builds Intent objects: each builder creates the intent and then runs the caller's init lambda on
 * it, so init can override what the builder set. Intents aimed at a class through a Context get
 * FLAG_ACTIVITY_NEW_TASK from addNewTaskFlag unless that Context is an Activity.
 */
package intents

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * The data is a URI with the "package" scheme, the package name as its scheme-specific part and no
 * fragment.
 */
fun createPackageIntent(action: String, packageName: String, init: Intent.() -> Unit = {}) = buildActionIntent(action, Uri.fromParts("package", packageName, null), init)

inline fun Intent.asHomeIntent() = apply {
  action = Intent.ACTION_MAIN
  addCategory(Intent.CATEGORY_DEFAULT)
  addCategory(Intent.CATEGORY_HOME)
}

@JvmName("fromClassName")
fun createClassIntent(packageName: String, className: String, init: Intent.() -> Unit = {}) = buildEmptyIntent {
  setClassName(packageName, className)
  init()
}

/**
 * Shares its JVM name with createComponentIntentByName; Java tells them apart by parameter types.
 */
@JvmName("fromComponentName")
fun createComponentIntent(component: ComponentName, init: Intent.() -> Unit): Intent {
  return buildEmptyIntent {
    setComponent(component)
    init()
  }
}

@JvmName("fromComponentName")
fun createComponentIntentByName(pkg: String, cls: String, init: Intent.() -> Unit = {}): Intent = createComponentIntent(
  ComponentName(pkg, cls),
  init
)

@JvmOverloads
fun createIntent(context: Context, clazz: Class<*>, action: String? = null, data: Uri? = null, extras: Bundle? = null, flags: Int? = null): Intent {
  return context.buildIntent(clazz) {
    if (!action.isNullOrBlank()) {
      setAction(action)
    }
    data?.let { setData(it) }
    extras?.let { putExtras(it) }
    flags?.let { addFlags(it) }
  }
}

fun Context.buildIntent(clazz: Class<*>, init: Intent.() -> Unit): Intent {
  // The flag is added after init runs. Because addFlags only ORs bits in, NEW_TASK stays set on
  // non-Activity contexts whatever init did.
  val intent = Intent(this, clazz).also(init)
  return this.addNewTaskFlag(intent)
}

fun buildActionIntent(action: String, data: Uri, init: Intent.() -> Unit): Intent {
  val intent = Intent(action, data)
  intent.init()
  return intent
}

fun buildEmptyIntent(init: Intent.() -> Unit) = Intent().apply { init() }

fun Intent.asLauncherIntent(): Intent {
  action = Intent.ACTION_MAIN
  addCategory(Intent.CATEGORY_LAUNCHER)
  return this
}

fun Context.addNewTaskFlag(intent: Intent): Intent {
  // Android expects NEW_TASK when an activity is started from outside an Activity, so only
  // non-Activity contexts get the flag.
  return if (this is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
