/*
 * Sets fixed, filling tab mode and writes 0 into TabLayout's private requestedTabMaxWidth field
 * through setFieldValue; tab padding goes to the custom view when one is set, otherwise to the
 * tab's own view.
 */
package viewext

import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import kotlinx.reflect.setFieldValue

fun TabLayout.fixTabs() {
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
    setMaxTabWidth(0)
}

fun TabLayout.setMaxTabWidth(value: Int) {
    this.setFieldValue(TabLayout::class.java, "requestedTabMaxWidth", value)
}

fun TabLayout.Tab.setTabPadding(padding: Int) {
    ViewCompat.setPaddingRelative(customView ?: view, padding, padding, padding, padding)
}

fun TabLayout.setSelectedIndicatorHeight(value: Int) {
    setSelectedTabIndicatorHeight(value)
}
