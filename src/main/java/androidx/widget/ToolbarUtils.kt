/*
 * Extension properties on Toolbar that read and replace its private menu view, title and subtitle
 * views and max button height by looking members up by name through memberCache and setFieldValue.
 * Write-only Int properties pass resource IDs to the public Toolbar setters. The two title gravity
 * properties go through titleView, so they rely on its reflective getter working.
 */
@file:JvmName("ToolbarUtils")

package androidx.widget

import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import kotlinx.reflect.memberCache
import kotlinx.reflect.setFieldValue

/**
 * Reads and writes the private mMenuView field by name; the type is nullable because the getter
 * returns whatever the field holds.
 */
var Toolbar.actionMenuView: ActionMenuView?
    inline get() = Toolbar::class.java.memberCache()
        .getFieldValue(this, "mMenuView", ActionMenuView::class.java)
    inline set(value) {
        this.setFieldValue(Toolbar::class.java, "mMenuView", value)
    }

/**
 * The getter calls the no-argument getSubtitleTextView method, while the setter writes the
 * mSubtitleTextView field directly, so the two sides reach the same view through different
 * members.
 */
var Toolbar.subtitleView: TextView?
    inline get() = Toolbar::class.java.memberCache()
        .invokeMethod(
            this,
            "getSubtitleTextView",
            emptyArray<Class<*>>(),
            emptyArray<Any?>(),
            TextView::class.java
        )
    inline set(value) {
        this.setFieldValue(Toolbar::class.java, "mSubtitleTextView", value)
    }

/**
 * Write-only: reading throws a Throwable, because the value goes straight to setLogoDescription
 * and is not stored anywhere.
 */
var Toolbar.logoDescriptionResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setLogoDescription(value)

var Toolbar.logoResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setLogo(value)

/**
 * The boxed Integer class is passed as the expected type so that the primitive field can come back
 * as Int?.
 */
var Toolbar.maxButtonHeight: Int?
    inline get() = Toolbar::class.java.memberCache()
        .getFieldValue(this, "mMaxButtonHeight", Int::class.javaObjectType)
    inline set(value) {
        this.setFieldValue(Toolbar::class.java, "mMaxButtonHeight", value)
    }

var Toolbar.navigationContentDescriptionResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setNavigationContentDescription(value)

var Toolbar.navigationIconResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setNavigationIcon(value)

var Toolbar.subtitleResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setSubtitle(value)

var Toolbar.titleGravity: Int
    /**
     * Gives 0 when titleView is null, and the setter then does nothing.
     */
    inline get() = titleView?.gravity ?: 0
    @Suppress("NOTHING_TO_INLINE")
    inline set(value) {
        titleView?.gravity = value
    }

var Toolbar.titleLayoutGravity: Int
    inline get() = (titleView?.layoutParams as Toolbar.LayoutParams?)?.gravity ?: 0
    set(value) {
        titleView?.let {
            try {
                (it.layoutParams as? Toolbar.LayoutParams)?.let { layoutParams ->
                    layoutParams.gravity = value
                    // Assigning the params back makes the view request a new layout; changing
                    // gravity on the same object alone would not.
                    it.layoutParams = layoutParams
                }
            } catch (e: Throwable) {
                // Any error while updating is printed and swallowed, so this setter never throws.
                e.printStackTrace()
            }
        }
    }

var Toolbar.titleResId: Int
    inline get() = throw Throwable("Property does not have a getter")
    inline set(value) = setTitle(value)

/**
 * Like subtitleView, the getter calls getTitleTextView while the setter writes the mTitleTextView
 * field.
 */
var Toolbar.titleView: TextView?
    inline get() = Toolbar::class.java.memberCache()
        .invokeMethod(
            this,
            "getTitleTextView",
            emptyArray<Class<*>>(),
            emptyArray<Any?>(),
            TextView::class.java
        )
    inline set(value) {
        this.setFieldValue(Toolbar::class.java, "mTitleTextView", value)
    }
