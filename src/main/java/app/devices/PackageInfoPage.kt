/*
 * Adds a single package information entry, with the bills icon, to the profile menu once the
 * content column is ready. PackageInfoItem styles the row as a card and, on click, pushes
 * PlanController onto the parent router; when there is no parent router, the click does nothing.
 */
package app.devices

import android.view.View
import android.widget.TextView
import app.speedup.PlanController
import app.support.applyCardStyle
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.parentRouter
import com.bluelinelabs.conductor.pushController
import ui.factories.LinearLayoutView

class PackageInfoPage : ProfileController() {
    override fun onContentReady(container: LinearLayoutView) {
        class PackageInfoItem : (TextView) -> Unit {
            fun bindView(view: TextView) {
                view.applyCardStyle()
                view.setOnClickListener(View.OnClickListener() {
                    val router = this@PackageInfoPage.parentRouter
                    if (router != null) {
                        router.pushController(PlanController())
                    }
                })
            }

            override fun invoke(view: TextView) {
                return bindView(view)
            }
        }
        container.createMenuItem(R.drawable.profile_bills, "套餐信息", PackageInfoItem())
    }
}
