/*
 * Shows the devices logged in to the account and lets the user force selected ones to log out.
 * buildBody builds the layout and the selection tracker. It also adds a card for this phone when
 * localMode is set, and a footer button that stays enabled only while something is selected.
 * loadDevices fills the shared devices list, the adapter and keyProvider read that list, and
 * deleteSelected removes entries from it after a server call succeeds. Selection keys are device
 * codes, so the tracker, the adapter and the list must agree on them. buildBody must run before
 * any bind or click, because those read tracker.
 */
package app.devices

import android.graphics.Color
import android.os.BuildInfo
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.arch.observe
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView
import app.controller.AbsTextController
import app.net.SessionCallback
import app.net.WebApi
import app.refresh.applyRefreshState
import app.retrofit.bindToOwner
import app.support.createRoundedButton
import app.support.deviceName
import app.support.isLoggedIn
import app.support.wrapWithEmptyState
import app.tabs.HomeTabController
import app.text.build
import app.util.formatMillis
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.createReplaceTransaction
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.bugly.setBuglyUserId
import com.xc.nsla.model.Device
import com.xc.nsla.model.User
import session.AppSettings
import session.VpnSession
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens
import ui.style.checkedStateDrawable
import ui.style.roundRectDrawable
import ui.style.scaledDrawable
import ui.style.uniformRadii
import viewext.alignParentBottom
import viewext.alignParentEnd
import viewext.createVerticalLayoutManager
import viewext.rightOf

class DevicePage : AbsTextController(){

    /**
     * Fixed page title, "login devices".
     */
    override val titleText: String
        get() = "登录设备"

    /**
     * isLoggedIn is read once, when the page is built, so logging in or out later does not switch
     * the mode. When true, the page lists other devices with pull-to-refresh. When false, it shows
     * only what addDevices supplied and deleting goes through changeMobile.
     */
    private val localMode = isLoggedIn
    /**
     * The login time of this phone, taken from the server list. It stays null until the first load
     * succeeds, and the card then shows the label with an empty date.
     */
    private val timestampLive = MutableLiveData<Long?>(null)

    /**
     * Backing list for the adapter and the key provider. Position in this list is both the adapter
     * position and the selection lookup index.
     */
    private val devices = ArrayList<Device>()

    /**
     * Appends without notifying the adapter. Items added after the list is attached only appear on
     * the next notify or rebind.
     */
    fun addDevices(items: List<Device>) {
        devices.addAll(items)
    }

    /**
     * Maps adapter positions to device codes and back. getKey returns null for an out-of-range
     * position. getPosition returns -1 when no device has the code, for example after a delete.
     * With duplicate codes, only the first match is found.
     */
    private val keyProvider = object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_CACHED) { // 使用缓存作用域
        override fun getKey(position: Int): String? {
            return devices.getOrNull(position)?.code
        }

        override fun getPosition(key: String): Int {
            return devices.indexOfFirst { it.code == key }
        }
    }

    private lateinit var tracker: SelectionTracker<String>
    /**
     * Builds the scrolling content inside the empty-state wrapper, then the fixed footer with the
     * exit button at the bottom of parent.
     */
    override fun buildBody(parent: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(parent, 0xFFF8F8F8.toInt()) // 浅灰背景
        val content = parent.wrapWithEmptyState { frame, refresh ->
            val body = ViewFactories.frameLayout.invoke(ViewHelper.wrapContext(ViewHelper.getContext(frame), 0))
            ViewHelper.addView(frame, body, body.layoutParams)
            //本机登录时间
            if (localMode){
                val local = ViewFactories.frameLayout.invoke(ViewHelper.wrapContext(ViewHelper.getContext(body), 0))
                ViewHelper.addView(body, local, local.layoutParams)
                // The card and the list below it share a white fill with 10-unit rounded corners.
                local.background = roundRectDrawable(-1, uniformRadii(DimenCache.DEFAULT.getValue(10)), null, null)
                ViewHelper.setPaddingAll(local, DimenCache.DEFAULT.getIntValue(10))

                // 本机名称
                val refMobile = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(local), 0))
                ViewHelper.addView(local, refMobile, refMobile.layoutParams)
                refMobile.text = null
                refMobile.textSize = 14f
                refMobile.setTextColor(0xFF000000.toInt())
                // build produces styled text: the device name, two spaces, then the tag "this
                // phone". The setForegroundColor call at the end colours it red.
                refMobile.text = build { append(deviceName); append("  "); append("本机"); setForegroundColor(Color.RED) }
                refMobile.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Android版本
                val refVersion = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(local), 0))
                ViewHelper.addView(local, refVersion, refVersion.layoutParams)
                refVersion.text = null
                refVersion.textSize = 14f
                refVersion.setTextColor(0xFF000000.toInt())
                // Shows this phone's own OS release and codename, not the value reported by the
                // server.
                refVersion.text = "Android ${BuildInfo.release} ${BuildInfo.codename}"
                val versionParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The four card labels sit in the FrameLayout's corners: name top-start, version
                // top-end, time bottom-start, and status bottom-end.
                versionParams.gravity = Gravity.END
                refVersion.layoutParams = versionParams

                // 登录时间（依赖livedata）
                val refTime = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(local), 0))
                ViewHelper.addView(local, refTime, refTime.layoutParams)
                refTime.text = null
                refTime.textSize = 12f
                refTime.setTextColor(0xFF999999.toInt()) // 灰色
                // The text updates each time loadDevices posts a timestamp, formatted as
                // year-month-day. A null timestamp gives the label with nothing after it.
                refTime.observe(timestampLive, this@DevicePage) { let { timestamp: Long? ->
                    val date = timestamp?.formatMillis("yyyy-MM-dd") ?: ""
                    "登录时间  $date"
                } }
                val timeParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                timeParams.gravity = Gravity.BOTTOM
                refTime.layoutParams = timeParams

                // 加速中（依赖VPN状态）
                val refAcc = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(local), 0))
                ViewHelper.addView(local, refAcc, refAcc.layoutParams)
                refAcc.text = null
                refAcc.textSize = 12f
                // The VPN state is read once, when the card is built. It does not update if
                // acceleration starts or stops while the page is open.
                if (VpnSession.isActive()) {
                    refAcc.setTextColor(0xFFFF0000.toInt()) // 红色
                    refAcc.text = "加速中"
                } else {
                    refAcc.setTextColor(0xFF999999.toInt()) // 灰色
                    refAcc.text = "空闲"
                }
                val accParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                accParams.gravity = Gravity.BOTTOM or Gravity.END
                refAcc.layoutParams = accParams
                // The card is 60 units tall. The list's top margin of 75 below leaves a 15-unit
                // gap under it.
                local.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenCache.DEFAULT.getIntValue(60))
            }

            val recycler = ui.recycler.factory.invoke(ViewHelper.wrapContext(ViewHelper.getContext(body), 0))
            ViewHelper.addView(body, recycler, recycler.layoutParams)
            recycler.background = roundRectDrawable(-1, uniformRadii(DimenCache.DEFAULT.getValue(10)), null, null)
            recycler.createVerticalLayoutManager()
            recycler.adapter = adapter
            // The selection id "devices" and string storage let the selected codes be saved as
            // strings. The tracker is created inside this block, which the footer observer and
            // onBindViewHolder rely on.
            tracker = SelectionTracker.Builder(
                "devices", recycler, keyProvider,
                object : ItemDetailsLookup<String>(){
                    override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                        // Finds the row under the touch point. Touches on empty space or on
                        // non-device views return null, so they do not start a selection.
                        val view = recycler.findChildViewUnder(e.x, e.y)
                        val holder = view?.let { recycler.getChildViewHolder(it) }
                        if (holder is DeviceViewHolder){
                            return object : ItemDetails<String>(){
                                override fun getPosition(): Int {
                                    // Can be RecyclerView.NO_POSITION while the row is being
                                    // removed. getSelectionKey then finds no device and returns
                                    // null.
                                    return holder.bindingAdapterPosition
                                }

                                override fun getSelectionKey(): String? {
                                    return devices.getOrNull(holder.bindingAdapterPosition)?.code
                                }

                                /**
                                 * Treating the whole row as the hotspot makes a single tap toggle
                                 * selection, instead of needing a long press first.
                                 */
                                override fun inSelectionHotspot(e: MotionEvent): Boolean {
                                    return true
                                }

                            }
                        }
                        return null
                    }
                },
                StorageStrategy.createStringStorage()
            ).withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()

            val recyclerParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only in local mode is there a card above the list to clear.
            if (localMode) {
                recyclerParams.topMargin = DimenCache.DEFAULT.getIntValue(75)
            }
            recycler.layoutParams = recyclerParams

            val bodyParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            LayoutParamsHelper.setAllMargins(bodyParams, DimenCache.DEFAULT.getIntValue(15))
            // The top margin is set again to the same 15 units that setAllMargins already applied.
            bodyParams.topMargin = DimenCache.DEFAULT.getIntValue(15)
            body.layoutParams = bodyParams

            // In local mode the list comes from the server. autoRefresh is posted so it runs after
            // the refresh view is attached and laid out, and it then triggers loadDevices through
            // the listener. Otherwise pull-to-refresh is turned off and the list shows only
            // devices added through addDevices.
            if (localMode){
                refresh.setOnRefreshListener { layout -> loadDevices(layout) }
                refresh.post { refresh.autoRefresh() }
            }else{
                refresh.setEnableRefresh(false)
            }
        }
        val contentParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The top margin clears the title bar. The bottom margin of 80 keeps the list above the
        // 70-unit footer, with a 10-unit gap.
        contentParams.topMargin = Dimens.titleBarHeight()
        contentParams.bottomMargin = DimenCache.DEFAULT.getIntValue(80)
        content.layoutParams = contentParams

        val foot = ViewFactories.frameLayout.invoke(ViewHelper.wrapContext(ViewHelper.getContext(parent), 0))
        ViewHelper.addView(parent, foot, foot.layoutParams)
        ViewHelper.setBackgroundColor(foot, 0xFFFFFFFF.toInt())

        // The button starts disabled. The observer re-enables it whenever the tracker holds at
        // least one key and disables it when the selection empties.
        val exitButton = foot.createRoundedButton(DimenCache.DEFAULT.getValue(24)) {
            isEnabled = false
            tracker.addObserver(object : SelectionTracker.SelectionObserver<String>(){
                override fun onSelectionChanged() {
                    isEnabled = tracker.hasSelection()
                }
            })
            text = "强制退出"
            setOnClickListener { deleteSelected() }
        }
        val buttonParams = FrameLayout.LayoutParams(DimenCache.DEFAULT.getIntValue(156), DimenCache.DEFAULT.getIntValue(48))
        buttonParams.gravity = Gravity.CENTER
        exitButton.layoutParams = buttonParams

        val footParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenCache.DEFAULT.getIntValue(70))
        footParams.gravity = Gravity.BOTTOM
        foot.layoutParams = footParams
    }


    /** 删除选中设备 */
    private fun deleteSelected() {
        // Copies the selected codes first, so the removal in the callbacks works from a stable
        // set.
        val selected = tracker.selection
        val codes = selected.toList().toTypedArray()
        if (codes.isEmpty()) return
        // Returns without any request when no current mobile is stored, even in local mode, where
        // the number is not sent.
        val currentMobile = AppSettings.currentMobile ?: return
        if (localMode){
            // Local mode only unbinds the devices. On success the matching codes are dropped from
            // the list and the whole list is redrawn.
            WebApi.unbindDevices(codes, handler = object : SessionCallback<Unit>() {
                override fun onSuccess(message: String?, content: Unit?): Boolean {
                    devices.removeAll { codes.contains(it.code) }
                    adapter.notifyDataSetChanged()
                    return true
                }
            })?.bindToOwner(this)
        } else {
            // Outside local mode, the current mobile and the selected codes go to changeMobile.
            // The devices are removed from the list whether or not a user comes back.
            WebApi.changeMobile(currentMobile, codes, object: SessionCallback<User>(){
                override fun onSuccess(message: String?, content: User?): Boolean {
                    devices.removeAll { codes.contains(it.code) }
                    adapter.notifyDataSetChanged()
                    // Only a non-null User replaces the stored user and crash-report id; after
                    // that a new HomeTabController is passed to createReplaceTransaction.
                    if (content != null) {
                        AppSettings.currentUser = content
                        this@DevicePage.activity?.let { it.setBuglyUserId(currentMobile) }
                        this@DevicePage.createReplaceTransaction(HomeTabController())
                    }
                    return true
                }
            } )?.bindToOwner(this)
        }
    }

    /**
     * Reads devices directly, so every change to that list must be followed by a notify call.
     */
    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>(){

        override fun getItemCount()= devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            // Each row holds a checkbox, name, OS and time label. These locals are filled as each
            // view is built and then handed to the holder.
            lateinit var index: CheckBox
            lateinit var name: TextView
            lateinit var os: TextView
            lateinit var timestamp: TextView
            val context = parent.context
            val layout = ViewFactories.relativeLayout.invoke(ViewHelper.wrapContext(context, 0))
            ViewHelper.setPaddingAll(layout, DimenCache.DEFAULT.getIntValue(10))

            val ref0 = ViewFactory.checkBox.invoke(ViewHelper.wrapContext(ViewHelper.getContext(layout), 0))
            ViewHelper.addView(layout, ref0, ref0.layoutParams)
            ref0.text = null
            ref0.isChecked = false
            ref0.gravity = Gravity.TOP
            ViewHelper.setStartPadding(ref0, DimenCache.DEFAULT.getIntValue(5))
            // The name and time views are placed with rightOf(1), so this id must stay 1 and unique
            // within the row.
            ref0.id = 1
            ref0.textSize = 14f
            ref0.setTextColor(0xFF000000.toInt())
            ref0.setButtonDrawable(
                checkedStateDrawable(
                    ref0.context.scaledDrawable(R.drawable.checked, DimenCache.DEFAULT.getIntValue(24), DimenCache.DEFAULT.getIntValue(24))!!,
                    ref0.context.scaledDrawable(R.drawable.unchecked, DimenCache.DEFAULT.getIntValue(24), DimenCache.DEFAULT.getIntValue(24))!!
                )
            )
            ref0.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            index = ref0

            // 手机名称
            val ref1 = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(layout), 0))
            ViewHelper.addView(layout, ref1, ref1.layoutParams)
            ref1.text = null
            ref1.textSize = 14f
            ref1.setTextColor(0xFF000000.toInt())
            val nameParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Places the name to the right of the checkbox, which has id 1.
            nameParams.rightOf(1)
            nameParams.leftMargin = DimenCache.DEFAULT.getIntValue(10)
            ref1.layoutParams = nameParams
            name = ref1

            // Android版本
            val refVersion = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(layout), 0))
            ViewHelper.addView(layout, refVersion, refVersion.layoutParams)
            refVersion.text = null
            refVersion.textSize = 14f
            refVersion.setTextColor(0xFF000000.toInt())
            val versionParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The OS text is pinned to the row's trailing edge, opposite the name.
            versionParams.alignParentEnd()
            refVersion.layoutParams = versionParams
            os = refVersion

            // 登录时间
            val refTime = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(layout), 0))
            ViewHelper.addView(layout, refTime, refTime.layoutParams)
            refTime.text = null
            refTime.textSize = 12f
            refTime.setTextColor(0xFF999999.toInt())
            val timeParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The login time sits at the bottom of the row, also to the right of the checkbox, so
            // it lines up under the name.
            timeParams.alignParentBottom()
            timeParams.rightOf(1)
            timeParams.leftMargin = DimenCache.DEFAULT.getIntValue(10)
            refTime.layoutParams = timeParams
            timestamp = refTime

            layout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenCache.DEFAULT.getIntValue(60)
            )
            return DeviceViewHolder(layout, index, name, os, timestamp)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val device = devices[position]
            // The checkbox label is the one-based position padded to two digits. For example,
            // position 0 shows "01" and position 11 shows "12".
            holder.index.setText(String.format("%02d", position + 1))
            // The check state is recomputed on every bind from the tracker. Recycled rows
            // therefore never keep a stale check.
            val selected = tracker.isSelected(device.code)
            holder.index.isChecked = selected
            val rawName = device.name
            // A null or blank server name falls back to "unknown Android device".
            val nick = if (rawName.isNullOrBlank()) "未知安卓设备" else rawName
            // The red "this phone" tag is added only when the device reports itself as this phone
            // and the page is in local mode.
            val text = if (device.myself && localMode) build { append(nick);append("  "); append("本机"); setForegroundColor(Color.RED) } else nick
            holder.name.text = text
            holder.os.text = device.os
            val date = device.timestamp?.formatMillis("yyyy-MM-dd") ?: ""
            holder.timestamp.text = "登录时间  $date"
        }
    }



    /**
     * Requests the device list. The callback ends the refresh animation and replaces the list
     * contents.
     */
    private fun loadDevices(refresh: RefreshLayout) {
        WebApi.devices(object : SessionCallback<List<Device>>() {

            override fun onFinished(success: Boolean, isEmpty: Boolean) {
                // hasMoreData is false because the whole list comes in one response and there is
                // no paging.
                refresh.applyRefreshState(isRefresh = true, isSuccess = success, hasMoreData = false)
            }

            override fun onSuccess(message: String?, content: List<Device>?): Boolean {
                // The list is cleared before checking the response, so a successful but empty or
                // null result leaves it empty.
                devices.clear()
                var list = content
                if (localMode){
                    // In local mode, the first entry marked as this phone gives the card its login
                    // time. That entry is then filtered out, because the card already shows it.
                    // For example, three devices with one marked as this phone leave two rows.
                    val timestamp = content?.firstOrNull { it.myself }?.timestamp
                    // postValue can be called from any thread, and the card's observer then
                    // receives the value on the main thread.
                    timestampLive.postValue(timestamp)
                    list = list?.filter { !it.myself }
                }
                if (!list.isNullOrEmpty()) {
                    devices.addAll(list)
                }
                adapter.notifyDataSetChanged()
                return true
            }
        })?.bindToOwner(this)

    }
    /**
     * Created when the page object is constructed, after devices and keyProvider. The adapter then
     * exists before buildBody attaches it.
     */
    private val adapter = DeviceAdapter()

    companion object {
        // Holds the row's views so that binding does not need to look them up again. The
        // ItemDetailsLookup also checks for this type to tell device rows apart.
        class DeviceViewHolder(
            itemView: View,
            val index: CheckBox,
            val name: TextView,
            val os: TextView,
            val timestamp: TextView
        ) : RecyclerView.ViewHolder(itemView)
    }
}
