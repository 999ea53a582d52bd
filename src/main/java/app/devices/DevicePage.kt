package app.devices

import android.graphics.Color
import android.os.l_2
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.arch.LiveDataUtils
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView
import app.controller.AbsTextController
import app.lists.isNotNullOrEmpty
import app.lists.itemAt
import app.net.SessionCallback
import app.net.WebApi
import app.refresh.applyRefreshState
import app.retrofit.bindToOwner
import app.strings.isBlankText
import app.support.Phone
import app.support.SupportHelper
import app.support.UserState
import app.support.refreshView
import app.tabs.HomeTabController
import app.text.build
import app.util.formatMillis
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.p
import com.tencent.bugly.CrashUtils
import com.xc.nsla.model.Device
import com.xc.nsla.model.User
import pullrefresh.RefreshLayout
import session.AppSettings
import session.VpnSession
import ui.factories.OverlayFrameLayout
import ui.factories.ViewContext
import ui.factories.ViewFactories
import ui.factory.FactoryProvider
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.recycler.RecyclerFactories
import ui.style.DimenCache
import ui.style.checkedStateDrawable
import ui.style.roundRectDrawable
import ui.style.scaledDrawable
import ui.style.uniformRadii
import viewext.alignParentBottom
import viewext.alignParentEnd
import viewext.createVerticalLayoutManager
import viewext.leftOf

class DevicePage : AbsTextController(){

    override fun getTitleText(): String {
        return "登录设备"
    }

    /**
     * Read once when the page is created; logging in or out later does not change which branch
     * this page uses.
     */
    private val localMode = UserState.isLoggedIn()
    private val timestampLive = MutableLiveData<Long?>(null)

    private val devices = ArrayList<Device>()

    /**
     * Appends without notifying the adapter and without removing duplicate codes; rows added after
     * display show up only on the next notify.
     */
    fun addDevices(items: List<Device>) {
        devices.addAll(items)
    }

    /**
     * Selection keys are device codes. With the cached scope, the tracker resolves keys only for
     * items currently laid out or cached, not across the whole list.
     */
    private val keyProvider = object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_CACHED) { // 使用缓存作用域
        override fun getKey(position: Int): String? {
            return devices.itemAt(position)?.code
        }

        override fun getPosition(key: String): Int {
            // Returns -1 when no device has this code; with duplicate codes the first match wins.
            return devices.indexOfFirst { it.code == key }
        }
    }

    private lateinit var tracker: SelectionTracker<String>
    override fun buildBody(parent: OverlayFrameLayout) {
        ViewHelper.backgroundColor(parent, 0xFFF8F8F8.toInt()) // 浅灰背景
        val content = parent.refreshView { frame, refresh ->
            val body = ViewFactories.frameLayout().invoke(ViewHelper.wrapContext(ViewContext.contextOf(frame), 0))
            ViewContext.addView(frame, body, body.layoutParams)
            //本机登录时间
            if (localMode){
                val local = ViewFactories.frameLayout().invoke(ViewHelper.wrapContext(ViewContext.contextOf(body), 0))
                ViewContext.addView(body, local, local.layoutParams)
                local.background = roundRectDrawable(-1, uniformRadii(DimenCache.dpF(10)), null, null)
                ViewHelper.padding(local, DimenCache.dp(10))

                // 本机名称
                val refMobile = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(local), 0))
                ViewContext.addView(local, refMobile, refMobile.layoutParams)
                refMobile.text = null
                refMobile.textSize = 14f
                refMobile.setTextColor(0xFF000000.toInt())
                refMobile.text = build { append(Phone.getDeviceName()); append("  "); append("本机"); setForegroundColor(Color.RED) }
                refMobile.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Android版本
                val refVersion = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(local), 0))
                ViewContext.addView(local, refVersion, refVersion.layoutParams)
                refVersion.text = null
                refVersion.textSize = 14f
                refVersion.setTextColor(0xFF000000.toInt())
                refVersion.text = "Android ${l_2.d()} ${l_2.c()}"
                val versionParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                versionParams.gravity = Gravity.END
                refVersion.layoutParams = versionParams

                // 登录时间（依赖livedata）
                val refTime = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(local), 0))
                ViewContext.addView(local, refTime, refTime.layoutParams)
                refTime.text = null
                refTime.textSize = 12f
                refTime.setTextColor(0xFF999999.toInt()) // 灰色
                // A null timestamp shows the label with an empty date.
                LiveDataUtils.observe(refTime, timestampLive, this@DevicePage) { timestamp: Long? ->
                    val date = timestamp?.formatMillis("yyyy-MM-dd") ?: ""
                    "登录时间  $date"
                }
                val timeParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                timeParams.gravity = Gravity.BOTTOM
                refTime.layoutParams = timeParams

                // 加速中（依赖VPN状态）
                val refAcc = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(local), 0))
                ViewContext.addView(local, refAcc, refAcc.layoutParams)
                refAcc.text = null
                refAcc.textSize = 12f
                // The VPN state is read once while building the view and is not observed
                // afterwards.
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
                // The four header texts occupy the four corners: name top-start, version top-end,
                // time bottom-start, status bottom-end.
                accParams.gravity = Gravity.BOTTOM or Gravity.END
                refAcc.layoutParams = accParams
                local.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenCache.dp(60))
            }

            val recycler = RecyclerFactories.recyclerView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(body), 0))
            ViewContext.addView(body, recycler, recycler.layoutParams)
            recycler.background = roundRectDrawable(-1, uniformRadii(DimenCache.dpF(10)), null, null)
            recycler.createVerticalLayoutManager()
            recycler.adapter = adapter
            tracker = SelectionTracker.Builder(
                "devices", recycler, keyProvider,
                object : ItemDetailsLookup<String>(){
                    override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                        val view = recycler.findChildViewUnder(e.x, e.y)
                        val holder = view?.let { recycler.getChildViewHolder(it) }
                        if (holder is DeviceViewHolder){
                            return object : ItemDetails<String>(){
                                override fun getPosition(): Int {
                                    // This can be RecyclerView.NO_POSITION while the adapter is
                                    // changing; the key lookup below then gets no device and
                                    // returns null.
                                    return holder.bindingAdapterPosition
                                }

                                override fun getSelectionKey(): String? {
                                    return devices.itemAt(holder.bindingAdapterPosition)?.code
                                }

                                /**
                                 * Returning true makes a tap anywhere on the row toggle selection,
                                 * not only a long press.
                                 */
                                override fun inSelectionHotspot(e: MotionEvent): Boolean {
                                    return true
                                }

                            }
                        }
                        // Touches on empty space or on non-device children yield no item, so they
                        // never change the selection.
                        return null
                    }
                },
                StorageStrategy.createStringStorage()
            ).withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()

            val recyclerParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (localMode) {
                // Skips the 60dp local header plus a 15dp gap (60 + 15 = 75). Keep this in step
                // with the header height.
                recyclerParams.topMargin = DimenCache.dp(75)
            }
            recycler.layoutParams = recyclerParams

            val bodyParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            LayoutParamsHelper.setMargins(bodyParams, DimenCache.dp(15))
            bodyParams.topMargin = DimenCache.dp(15)
            body.layoutParams = bodyParams

            // The device request is wired to refresh only in localMode. Posting defers the call
            // until the layout is attached.
            if (localMode){
                refresh.M { layout -> loadDevices(layout) }
                refresh.post { refresh.y() }
            }else{
                refresh.K(false)
            }
        }
        val contentParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentParams.topMargin = ui.support.statusBarHeight
        // 10dp more than the 70dp footer, so the list never sits under the exit button.
        contentParams.bottomMargin = DimenCache.dp(80)
        content.layoutParams = contentParams

        val foot = ViewFactories.frameLayout().invoke(ViewHelper.wrapContext(ViewContext.contextOf(parent), 0))
        ViewContext.addView(parent, foot, foot.layoutParams)
        ViewHelper.backgroundColor(foot, 0xFFFFFFFF.toInt())

        val exitButton = SupportHelper.roundedButton(foot, DimenCache.dpF(24)) {
            isEnabled = false
            // tracker is lateinit, so the refreshView block must have assigned it before this
            // runs, or the access throws. The button stays disabled until at least one device is
            // selected.
            tracker.addObserver(object : SelectionTracker.SelectionObserver<String>(){
                override fun onSelectionChanged() {
                    isEnabled = tracker.hasSelection()
                }
            })
            text = "强制退出"
            setOnClickListener { deleteSelected() }
        }
        val buttonParams = FrameLayout.LayoutParams(DimenCache.dp(156), DimenCache.dp(48))
        buttonParams.gravity = Gravity.CENTER
        exitButton.layoutParams = buttonParams

        val footParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenCache.dp(70))
        footParams.gravity = Gravity.BOTTOM
        foot.layoutParams = footParams
    }


    /** 删除选中设备 */
    private fun deleteSelected() {
        val selected = tracker.selection
        // Snapshot the selected codes before the async call, so the success callback removes
        // exactly the devices that were sent, even if the selection changes meanwhile.
        val codes = selected.toList().toTypedArray()
        if (codes.isEmpty()) return
        // With no current mobile the delete is silently dropped in both modes.
        val currentMobile = AppSettings.currentMobile ?: return
        if (localMode){
            WebApi.bindDevices(codes, callback = object : SessionCallback<Unit>() {
                override fun onSuccess(message: String, content: Unit?): Boolean {
                    // Removes the devices locally instead of reloading from the server.
                    devices.removeAll { codes.contains(it.code) }
                    adapter.notifyDataSetChanged()
                    return true
                }
            })?.bindToOwner(this)
        } else {
            WebApi.changeMobile(currentMobile, codes, object: SessionCallback<User>(){
                override fun onSuccess(message: String, content: User?): Boolean {
                    devices.removeAll { codes.contains(it.code) }
                    adapter.notifyDataSetChanged()
                    // Only a non-null User replaces the stored user and crash-report id; after
                    // that a new HomeTabController is passed to p.
                    if (content != null) {
                        AppSettings.currentUser = content
                        this@DevicePage.activity?.let { CrashUtils.setUserId(it, currentMobile) }
                        this@DevicePage.p(HomeTabController())
                    }
                    return true
                }
            } )?.bindToOwner(this)
        }
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>(){

        override fun getItemCount()= devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            lateinit var index: CheckBox
            lateinit var name: TextView
            lateinit var os: TextView
            lateinit var timestamp: TextView
            val context = parent.context
            val layout = ViewFactories.relativeLayout().invoke(ViewHelper.wrapContext(context, 0))
            ViewHelper.padding(layout, DimenCache.dp(10))

            val ref0 = FactoryProvider.checkBox().invoke(ViewHelper.wrapContext(ViewContext.contextOf(layout), 0))
            ViewContext.addView(layout, ref0, ref0.layoutParams)
            ref0.text = null
            ref0.isChecked = false
            ref0.gravity = Gravity.TOP
            ViewHelper.startPadding(ref0, DimenCache.dp(5))
            // The name and time views are placed with leftOf(1), so this id must stay 1 and unique
            // within the row.
            ref0.id = 1
            ref0.textSize = 14f
            ref0.setTextColor(0xFF000000.toInt())
            ref0.setButtonDrawable(
                checkedStateDrawable(
                    ref0.context.scaledDrawable(R.drawable.checked, DimenCache.dp(24), DimenCache.dp(24)),
                    ref0.context.scaledDrawable(R.drawable.unchecked, DimenCache.dp(24), DimenCache.dp(24))
                )
            )
            ref0.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            index = ref0

            // 手机名称
            val ref1 = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(layout), 0))
            ViewContext.addView(layout, ref1, ref1.layoutParams)
            ref1.text = null
            ref1.textSize = 14f
            ref1.setTextColor(0xFF000000.toInt())
            val nameParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            nameParams.leftOf(1)
            nameParams.leftMargin = DimenCache.dp(10)
            ref1.layoutParams = nameParams
            name = ref1

            // Android版本
            val refVersion = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(layout), 0))
            ViewContext.addView(layout, refVersion, refVersion.layoutParams)
            refVersion.text = null
            refVersion.textSize = 14f
            refVersion.setTextColor(0xFF000000.toInt())
            val versionParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            versionParams.alignParentEnd()
            refVersion.layoutParams = versionParams
            os = refVersion

            // 登录时间
            val refTime = FactoryProvider.textView().invoke(ViewHelper.wrapContext(ViewContext.contextOf(layout), 0))
            ViewContext.addView(layout, refTime, refTime.layoutParams)
            refTime.text = null
            refTime.textSize = 12f
            refTime.setTextColor(0xFF999999.toInt())
            val timeParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            timeParams.alignParentBottom()
            timeParams.leftOf(1)
            timeParams.leftMargin = DimenCache.dp(10)
            refTime.layoutParams = timeParams
            timestamp = refTime

            layout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenCache.dp(60)
            )
            return DeviceViewHolder(layout, index, name, os, timestamp)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val device = devices[position]
            // The checkbox text is the 1-based row number, zero-padded to two digits. Position 0
            // gives "01", 9 gives "10", and 99 gives "100".
            holder.index.setText(String.format("%02d", position + 1))
            val selected = tracker.isSelected(device.code)
            // The checked state is always taken from the tracker, so a recycled holder never keeps
            // a stale check.
            holder.index.isChecked = selected
            val rawName = device.name
            val nick = if (rawName.isBlankText()) "未知安卓设备" else rawName
            // The red "本机" suffix needs both flags. In localMode loadDevices filters myself
            // entries out, so it shows only for devices added some other way.
            val text = if (device.myself && localMode) build { append(nick);append("  "); append("本机"); setForegroundColor(Color.RED) } else nick
            holder.name.text = text
            holder.os.text = device.os
            // A missing timestamp leaves only the label with an empty date.
            val date = device.timestamp?.formatMillis("yyyy-MM-dd") ?: ""
            holder.timestamp.text = "登录时间  $date"
        }
    }



    private fun loadDevices(refresh: RefreshLayout) {
        WebApi.devices(object : SessionCallback<List<Device>>() {

            override fun onFinished(success: Boolean, isEmpty: Boolean) {
                refresh.applyRefreshState(requestMore = true, success = success, isEmpty = false)
            }

            override fun onSuccess(message: String, content: List<Device>?): Boolean {
                // The list is cleared before content is checked, so a null or empty result leaves
                // the page empty.
                devices.clear()
                var list = content
                if (localMode){
                    // In localMode the entry marked myself is moved out of the list and into the
                    // header. If no entry is marked, null is posted and the header shows no date.
                    // postValue is used because this callback may not run on the main thread.
                    val timestamp = content?.firstOrNull { it.myself }?.timestamp
                    timestampLive.postValue(timestamp)
                    // Drops every myself entry, not just the first, so the current device never
                    // appears as a removable row.
                    list = list?.filter { !it.myself }
                }
                if (list.isNotNullOrEmpty()) {
                    devices.addAll(list)
                }
                adapter.notifyDataSetChanged()
                return true
            }
        })?.bindToOwner(this)

    }
    private val adapter = DeviceAdapter()

    companion object {
        class DeviceViewHolder(
            itemView: View,
            val index: CheckBox,
            val name: TextView,
            val os: TextView,
            val timestamp: TextView
        ) : RecyclerView.ViewHolder(itemView)
    }
}
