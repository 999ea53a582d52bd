/*
 * Shows a paged list of the user's bills as card-style tables, with a live countdown to the
 * session expiry above the list and a tappable hint pinned to the bottom. The refresh layout's
 * state listener calls requestBills, which fills the shared bills list; BillAdapter reads that
 * list through its owner reference to create and bind the cards. After each request, the callback
 * updates the refresh state and toggles the empty-state hint. The countdown text follows
 * SessionManager.expiration through ExpiryFormatter. The bottom hint carries a red one-time
 * tooltip until AppSettings.lifetimeGuided is set, and it opens ServiceValidityController.
 */
package app.speedup

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.arch.observe
import androidx.recyclerview.widget.RecyclerView
import app.controller.AbsTextController
import app.format.Numbers
import app.net.SessionCallback
import app.net.WebApi
import app.refresh.applyRefreshState
import app.refresh.bindStateListener
import app.retrofit.bindToOwner
import app.support.applyCardStyle
import app.support.setContentVisible
import app.support.wrapWithEmptyState
import app.text.build
import app.util.calendar
import app.util.currentCalendar
import app.util.daysBetween
import app.util.formatMillis
import app.util.midnight
import app.util.nextNight
import com.bluelinelabs.conductor.createPushTransaction
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xc.nsla.model.Bill
import com.xc.nsla.net.PageResult
import session.AppSettings
import session.SessionManager
import tooltip.TooltipHelper
import tooltip.Tooltips
import transition.createPushExit
import ui.factories.OverlayFrameLayout
import ui.factories.TableLayoutView
import ui.factories.TableRowView
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.recycler.StyledRecyclerView
import ui.recycler.factory
import ui.style.DimenCache
import ui.style.Dimens
import viewext.createVerticalLayoutManager
import viewext.setTypefaceStyle

class PlanController : AbsTextController() {
    private val title = "套餐年限"
    /**
     * Shared with BillAdapter, which reads it at bind time. Only onSuccess changes it, and every
     * change is followed by notifyDataSetChanged so the adapter never indexes past its reported
     * count.
     */
    private val bills = ArrayList<Bill>()
    private val adapter = BillAdapter(this)

    private fun requestBills(refresh: SmartRefreshLayout, page: Int) {
        // Offset 0 marks a refresh. It makes onSuccess replace the list instead of appending to
        // it, and it tells applyRefreshState which indicator to finish.
        val first = page == 0
        // page is the offset of the first bill to load. The page size here must stay equal to the
        // 12 used in the has-more check in onFinished.
        WebApi.bills(page, 12, object : SessionCallback<PageResult<Bill>>() {
            // ok reports whether the request succeeded. A later page that returns nothing also
            // ends paging. For example, with 12 bills shown, a request at offset 12 that adds none
            // leaves the size at 12, which equals the offset. If that request adds 12 more, the
            // size becomes 24, so another page is assumed.
            override fun onFinished(ok: Boolean, silent: Boolean) {
                // More pages are assumed only while the list length is a whole multiple of the
                // page size of 12. For example, 12 rows means another page may exist and 7 rows
                // means it does not. An empty first page also reports no more, because 0 equals
                // the offset even though 0 % 12 is 0.
                refresh.applyRefreshState(first, ok, bills.size != page && bills.size % 12 == 0)
                // Receives whether the list is empty after each request, so the empty hint follows
                // the list contents.
                refresh.setContentVisible(bills.isEmpty())
            }

            // A null result or an empty objects list adds nothing. On a refresh, the list is still
            // cleared first, so an empty first page leaves no stale rows.
            override fun onSuccess(message: String?, content: PageResult<Bill>?): Boolean {
                if (first)
                    bills.clear()

                val objects = content?.objects
                if (!objects.isNullOrEmpty())
                    bills.addAll(objects)
                // The whole data set is announced as changed because a refresh may have replaced
                // every row.
                adapter.notifyDataSetChanged()
                return true
            }
        })?.bindToOwner(this)
    }

    /**
     * Stacks three layers: the refreshable body between the title bar and a 50dp bottom margin,
     * the padded container inside it, and the hint box anchored to the bottom edge. The hint box
     * sits in the space left by the body's bottom margin.
     */
    override fun buildBody(o: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(o, 0xFFF8F8F8.toInt())
        val body = o.wrapWithEmptyState(EmptyHintBinder::bindEmptyHint) { o, refresh ->
            val container = ViewFactories.frameLayoutFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(o), 0)) as OverlayFrameLayout
            FactoryHelpers.addView(o, container, container.layoutParams)
            val horizontal = DimenCache.dp(15)
            container.setPadding(horizontal, container.paddingTop, horizontal, container.paddingBottom)
            val vertical = DimenCache.dp(20)
            container.setPadding(container.paddingLeft, vertical, container.paddingRight, vertical)

            val expiryView = WidgetFactories.textViewFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(container), 0)) as TextView
            FactoryHelpers.addView(container, expiryView, expiryView.layoutParams)
            expiryView.text = null
            expiryView.gravity = Gravity.CENTER_HORIZONTAL
            expiryView.setTextColor(Color.BLACK)
            expiryView.textSize = 12f
            // The text is rebuilt by ExpiryFormatter whenever the expiration value changes, for as
            // long as this controller owns the observation.
            expiryView.observe(SessionManager.expiration, this@PlanController, ExpiryFormatter::invoke)
            expiryView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }

            val list = factory
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(container), 0)) as StyledRecyclerView
            FactoryHelpers.addView(container, list, list.layoutParams)
            list.createVerticalLayoutManager()
            list.adapter = adapter
            list.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // Pushes the list down so it starts below the expiry countdown, which shares the
                // same frame.
                topMargin = DimenCache.dp(85)
            }
            container.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

            // Every refresh reloads from offset 0, which clears the list on success. Loading more
            // continues after the bills already shown.
            refresh.bindStateListener({ isRefresh -> requestBills(refresh, if (isRefresh) 0 else bills.size) })
            // Posted so the first load starts on a later message-loop pass, after this builder has
            // returned. autoRefresh then reaches the state listener as a refresh, which loads from
            // offset 0.
            refresh.post { refresh.autoRefresh() }
        }
        body.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            topMargin = Dimens.titleBarHeight()
            bottomMargin = DimenCache.dp(50)
        }

        val hintBox = ViewFactories.frameLayoutFactory()
            .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(o), 0)) as OverlayFrameLayout
        FactoryHelpers.addView(o, hintBox, hintBox.layoutParams)
        ViewHelper.setElevation(hintBox, DimenCache.dp(5))
        val padding = DimenCache.dp(5)
        hintBox.setPadding(padding, hintBox.paddingTop, padding, hintBox.paddingBottom)

        val hintView = WidgetFactories.textViewFactory()
            .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(hintBox), 0)) as TextView
        FactoryHelpers.addView(hintBox, hintView, hintView.layoutParams)
        hintView.text = null
        hintView.setTextColor(Color.BLACK)
        hintView.textSize = 14f
        hintView.text = "服务有效期说明"
        // Captured by both the layout callback and the click listener. It stays null when the
        // guide was already seen.
        var tooltip: TooltipHelper? = null
        // Show a red marker on the hint until the user has opened the explanation once
        ViewHelper.bindGlobalLayout(hintView) { view: TextView ->
            if (!AppSettings.lifetimeGuided) {
                tooltip = TooltipHelper.create(view.context).also {
                    it.setColor(0xFFFF0000.toInt())
                    it.setGravity(Gravity.TOP or Gravity.END)
                }
                Tooltips.attach(tooltip, view)
            }
        }

        // Navigation happens on every tap. Only the first tap sets the flag and removes the red
        // tooltip.
        hintView.setOnClickListener {
            if (!AppSettings.lifetimeGuided) {
                AppSettings.lifetimeGuided = true
                Tooltips.dismiss(tooltip, hintView)
            }
            createPushTransaction(ServiceValidityController(), createPushExit())
        }

        hintView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        hintBox.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = DimenCache.dp(20)
        }
    }

    override val titleText: CharSequence? get() = title

    /**
     * Builds the centered grey message that wrapWithEmptyState shows when no bills are loaded.
     */
    object EmptyHintBinder {

        fun bindEmptyHint(o: OverlayFrameLayout) {
            val hint = WidgetFactories.textViewFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(o), 0)) as TextView
            FactoryHelpers.addView(o, hint, hint.layoutParams)
            hint.text = null
            hint.gravity = Gravity.CENTER_HORIZONTAL
            hint.textSize = 16f
            hint.setTextColor(0xFF999999.toInt())
            hint.text = "您还没有购买融合套餐\n请联系您的网络运营商购买"
            hint.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Extension builders for the card rows. makeLabel fills in fixed text, while makeValue returns
     * an empty view that onBindViewHolder fills for each bill.
     */
    companion object RowFactory {
        fun TableRowView.makeLabel(value: CharSequence, bold: Boolean = false): TextView {
            val label = WidgetFactories.textViewFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(this), 0)) as TextView
            FactoryHelpers.addView(this, label, label.layoutParams)
            label.text = null
            label.setTextColor(Color.BLACK)
            label.textSize = 16f
            // Bold is used only for the status heading of each card.
            if (bold)
                label.setTypefaceStyle(Typeface.BOLD)
            label.text = value
            label.layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                rightMargin = DimenCache.dp(20)
            }
            return label
        }

        /**
         * The given gravity is always combined with vertical centering. For example, Gravity.RIGHT
         * places the text at the right of its cell, centered vertically.
         */
        fun TableRowView.makeValue(@ColorInt color: Int = Color.BLACK, size: Float = 16f, gravity: Int = Gravity.LEFT): TextView {
            val value = WidgetFactories.textViewFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(this), 0)) as TextView
            FactoryHelpers.addView(this, value, value.layoutParams)
            value.text = null
            value.setTextColor(color)
            value.textSize = size
            value.layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.gravity = gravity or Gravity.CENTER_VERTICAL
            }
            return value
        }

        /**
         * Keeps the four value views from onCreateViewHolder so binding only sets their text.
         */
        class BillViewHolder(itemView: View,
                             val startView: TextView,
                             val adslView: TextView,
                             val nameView: TextView,
                             val endView: TextView)
            : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Positions map straight onto owner.bills, so the item count and the bound row always come
     * from the same list.
     */
    class BillAdapter(val owner: PlanController) : RecyclerView.Adapter<RowFactory.BillViewHolder>() {
        override fun onBindViewHolder(holder: RowFactory.BillViewHolder, position: Int) {
            val bill = owner.bills[position]
            // The start cell shows the full time to the second, while the end cell shows only the
            // date.
            holder.startView.text = bill.from.formatMillis("yyyy-MM-dd HH:mm:ss")
            holder.adslView.text = bill.adsl
            holder.nameView.text = bill.name
            holder.endView.text = bill.to.formatMillis("yyyy-MM-dd")
        }

        /**
         * Run inside RowFactory so the makeLabel and makeValue extensions are in scope. Column 0
         * holds the labels and may shrink, while column 1 holds the values and stretches to fill
         * the card width.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowFactory.run {
            val context = parent.context
            val table = ViewFactories.tableLayoutFactory()
                .invoke(ViewHelper.wrapContext(context, 0)) as TableLayoutView
            table.applyCardStyle()
            table.setColumnShrinkable(0, true)
            table.setColumnStretchable(1, true)

            val statusRow = ViewFactories.tableRowFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(table), 0)) as TableRowView
            FactoryHelpers.addView(table, statusRow, statusRow.layoutParams)
            statusRow.makeLabel("开通成功", true)
            // The status row's value cell carries the start time, in small grey right-aligned
            // text.
            val start = statusRow.makeValue(0xFF999999.toInt(), 12f, Gravity.RIGHT)
            // Each of the four rows has zero height and weight 1, so they split the fixed 150dp
            // card equally, about 37.5dp each.
            statusRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, 0).apply {
                weight = 1f
            }

            val adslRow = ViewFactories.tableRowFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(table), 0)) as TableRowView
            FactoryHelpers.addView(table, adslRow, adslRow.layoutParams)
            adslRow.makeLabel("ADSL账号")
            val adsl = adslRow.makeValue()
            adslRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, 0).apply {
                weight = 1f
            }

            val nameRow = ViewFactories.tableRowFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(table), 0)) as TableRowView
            FactoryHelpers.addView(table, nameRow, nameRow.layoutParams)
            nameRow.makeLabel("专线套餐")
            val name = nameRow.makeValue()
            nameRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, 0).apply {
                weight = 1f
            }

            val endRow = ViewFactories.tableRowFactory()
                .invoke(ViewHelper.wrapContext(FactoryHelpers.contextOf(table), 0)) as TableRowView
            FactoryHelpers.addView(table, endRow, endRow.layoutParams)
            endRow.makeLabel("预计到期")
            val end = endRow.makeValue()
            endRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, 0).apply {
                weight = 1f
            }

            // Every card has the same fixed 150dp height, which the weighted rows divide among
            // themselves.
            table.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, DimenCache.dp(150))
            RowFactory.BillViewHolder(table, start, adsl, name, end)
        }

        override fun getItemCount() = owner.bills.size
    }

    /**
     * Produces the countdown text: a fixed first line, then either the day count or an updating
     * placeholder, followed by a trailing line break.
     */
    object ExpiryFormatter {

        operator fun invoke(time: Long?): CharSequence = build {
            append("距离到期还有\n")
            // Both null and 0 show the placeholder instead of a day count.
            if (time != null && time != 0L) {
                // The count comes from daysBetween, measured from the night after the expiry
                // moment to today's midnight, and is formatted through Numbers.format.
                append("${Numbers.format(time.calendar().nextNight().daysBetween(currentCalendar().midnight()))}天")
            } else {
                append("更新中...")
            }
            // Called after the count or the placeholder is appended, with the size given in
            // sp-derived pixels.
            setAbsoluteSize(DimenCache.sp(36), false)
            appendNewLine()
        }
    }
}
