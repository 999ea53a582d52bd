/*
 * Builds the dedicated-line status screen: a blurred card with three status items, a logo, and a
 * two-state switch, all assembled in buildContent. Each status item comes from rowBuilder, which
 * stacks a label above a value and rewrites the value whenever its LiveData emits. A single
 * observer on VpnSession.state() resets the switch's text, padding, gravity, click action and
 * swipe target, and a branch that skips any of these keeps what the previous state set. Taps and
 * swipes lead to the same actions: checkPermissionsAndConnect when ready, and stopSpeedup when
 * connected.
 */
package app.speedup

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.arch.observe
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import c3.RenderEffectBlur
import c3.ScriptBlur
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.fragmentActivity
import com.bluelinelabs.conductor.parentRouter
import com.bluelinelabs.conductor.pushController
import session.AuthState
import session.SessionManager
import session.UserStatus
import session.VpnSession
import app.net.NetworkStateMonitor
import app.net.NetworkType
import app.util.formatMillis
import app.support.buildTitledMessage
import app.support.showRequestDialog
import app.support.UiBuilders
import app.support.applyDividers
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.SwitchTouchHandler
import ui.factory.SwitchTouchListener
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.createEnabledStateList
import ui.style.roundRectDrawable
import ui.style.scaledDrawable
import ui.style.uniformRadii
import viewext.setDrawableRight
import viewext.setSingleLineEllipsis
import viewext.setTypefaceStyle

/**
 * 专线连接状态页
 */
class LineStatusController() : AbsSpeedupController() {

	private val title: String = "连接专线"

	override fun getTitle(): String {
		return title
	}

	/**
	 * Builds the view tree top-down: the content column goes into the container, the card and its
	 * row into the column, then the logo and the switch. The row, card, switch and content get
	 * their final layout params only after their children have been added.
	 */
	override fun buildContent(container: OverlayFrameLayout) {
		UiBuilders.prepareRoot(container)

		// 状态控件
		val content = LayoutFactories.verticalLayout.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(container), 0))
		// The params passed here are replaced at the end of buildContent, once every child of
		// content exists.
		ViewAttacher.addView(container, content, content.layoutParams)
		// Observers below bind to the hosting activity when there is one, and fall back
		// to this controller otherwise.
		val owner: LifecycleOwner = fragmentActivity ?: this

		// 卡片容器
		val card = UiBuilders.cardView.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(content), 0))
		ViewAttacher.addView(content, card, card.layoutParams)
		// Rounds all four corners of the card with the same 10dp radius.
		card.background = roundRectDrawable(452984831, uniformRadii(DimenCache.dpFloat(10)), null, null)
		ViewHelper.makeClickable(card)
		// API 31 及以上使用 RenderEffect 模糊
		card.setupBlur(container, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) RenderEffectBlur() else ScriptBlur(card.context))
			.setOverlayColor(234881023)
			.setBlurRadius(25f)

		val row = ViewFactories.linearLayout.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(card), 0))
		ViewAttacher.addView(card, row, row.layoutParams)
		val horizontalPadding = DimenCache.dp(5)
		// The first call sets 5dp left and right padding and keeps top and bottom as they are.
		row.setPadding(horizontalPadding, row.paddingTop, horizontalPadding, row.paddingBottom)
		val verticalPadding = DimenCache.dp(20)
		// The second call sets 20dp top and bottom and keeps the 5dp sides from the line above, so
		// the row ends with 5dp horizontal and 20dp vertical padding.
		row.setPadding(row.paddingLeft, verticalPadding, row.paddingRight, verticalPadding)
		row.applyDividers(DimenCache.dp(1), -2130706433)

		// This item has weight 1 and the other two keep the default 0.5, so it gets half of the
		// row's free width and each of the others a quarter.
		row.rowBuilder(owner, "有效期至", SessionManager.expiration, 1f) { expiration ->
			if (expiration != null && expiration != 0L) {
				// Null and 0 both count as not opened. A nonzero time is shown as a date, and if
				// formatMillis returns null a dash is shown.
				expiration.formatMillis("yyyy-MM-dd") ?: "--"
			} else {
				"未开通"
			}
		}.setOnClickListener {
			// A tap first calls VpnSession.checkAccount and then pushes PlanController. Nothing is
			// pushed when there is no parent router.
			VpnSession.checkAccount()
			parentRouter?.pushController(PlanController())
		}

		// Only Connected shows the connected text. Every other AuthState, Connecting included,
		// shows not connected.
		row.rowBuilder(owner, "专线状态", VpnSession.state()) { connected ->
			if (connected == AuthState.Connected) {
				"已连接"
			} else "未连接"
		}

		// Uses the observer hook, which gets the label view. On each emission the icon is either
		// set or cleared, so leaving a cellular network removes it.
		row.rowBuilder(
			owner, "当前网络",
			NetworkStateMonitor.getNetworkState(),
			observer = { view, type ->
				if (type == NetworkType.Cellular) {
					// On cellular, a 12dp by 12dp icon goes on the right of the label, 8dp away
					// from the text.
					view.compoundDrawablePadding = DimenCache.dp(8)
					view.setDrawableRight(
						scaledDrawable(
							view.context,
							R.drawable.exclamation,
							DimenCache.dp(12),
							DimenCache.dp(12)
						)
					)
				} else {
					// Both the padding and the drawable are reset, because the same label view is
					// reused for every emission.
					view.compoundDrawablePadding = 0
					view.setDrawableRight(null)
				}
			}
		) { operatorName ->
			operatorName?.getDisplayName() ?: "--"
		}.setOnClickListener {
			// A tap pushes LeasedLineScreen when a parent router exists.
			parentRouter?.pushController(LeasedLineScreen())
		}

		// The row and the card are both full width and fixed at 90dp tall.
		row.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, DimenCache.dp(90))
		card.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, DimenCache.dp(90))

		val logo = WidgetFactories.imageView.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(content), 0))
		ViewAttacher.addView(content, logo, logo.layoutParams)
		logo.setImageDrawable(null)
		logo.setImageResource(R.drawable.rocket_home)
		val logoParams = LinearLayout.LayoutParams(DimenCache.dp(200), DimenCache.dp(200))
		logoParams.gravity = Gravity.CENTER_HORIZONTAL
		logoParams.topMargin = DimenCache.dp(20)
		logo.layoutParams = logoParams

		val switchButton = WidgetFactories.checkBox.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(content), 0))
		ViewAttacher.addView(content, switchButton, switchButton.layoutParams)
		// Sets neutral defaults for the switch until the state observer below configures it.
		switchButton.text = null
		switchButton.isChecked = false
		switchButton.setBackgroundResource(R.drawable.bkg_switch)
		switchButton.buttonDrawable = null
		switchButton.gravity = Gravity.CENTER_VERTICAL
		switchButton.textSize = 14f

		// The switch gets one touch handler, and each state swaps its target. States that have no
		// swipe action pass null.
		val switchTouch = SwitchTouchHandler()
		switchButton.setOnTouchListener(switchTouch)

		// 文字状态
		switchButton.setTextColor(createEnabledStateList(-1, -1249033))

		// status
		owner.observe(VpnSession.state()) { state ->
			Log.v(logTag, "当前状态: $state")

			// Only this observer reacts to VpnSession.state(). States without a branch leave the
			// switch exactly as the last state set it.
			when (state) {
				AuthState.Connecting,
				AuthState.Checking -> {
					switchButton.isEnabled = true
					switchButton.isActivated = false
					switchButton.isChecked = false
					switchButton.setPadding(0, 0, 0, 0)
					switchButton.gravity = Gravity.CENTER
					// This inner when runs only for Checking or Connecting, so one of its first
					// two arms always applies.
					switchButton.text = when (state) {
						AuthState.Checking -> "检测线路..."
						AuthState.Connecting -> "连接中..."
						else -> TODO()
					}

					// While checking or connecting, swipes have no target and a tap cancels
					// through stopSpeedup.
					switchTouch.setTouchTarget(null)

					switchButton.setOnClickListener {
						AbsSpeedupController.stopSpeedup()
					}
				}

				// In the Default state a tap calls VpnSession.begin.
				AuthState.Default -> {
					switchButton.isEnabled = true
					switchButton.isActivated = false
					switchButton.isChecked = false
					switchButton.setPadding(0, 0, 0, 0)
					switchButton.gravity = Gravity.CENTER
					switchButton.text = "初始化..."

					switchButton.setOnClickListener {
						VpnSession.begin()
					}

					switchTouch.setTouchTarget(null)
				}

				// 核验用户状态
				AuthState.AUTHING -> {
					// The account status is read once, when AUTHING arrives. Later changes to
					// SessionManager.state do not rerun this branch.
					val status = SessionManager.state.value
					Log.v(logTag, "当前账户状态: $status")
					// An expired account gets a tap that opens a dialog instead of starting a
					// connection.
					if (status == UserStatus.Expired) {
						// 加速包到期
						switchButton.isEnabled = true
						switchButton.isActivated = false
						switchButton.isChecked = false
						switchButton.setPadding(0, 0, 0, 0)
						switchButton.gravity = Gravity.CENTER
						switchButton.text = "加速包已到期"

						switchButton.setOnClickListener {
							showRequestDialog(
								0, null,
								buildTitledMessage(
									"加速包已到期", "请到我们的微信公众号继续购买"
								)
							)
						}

						switchTouch.setTouchTarget(null)
					} else if (!switchButton.handleSwipeStatus(status, switchTouch)) {
						// Reached when handleSwipeStatus returns false for this status. The switch
						// then falls back to the same setup as Default.
						switchButton.isEnabled = true
						switchButton.isActivated = false
						switchButton.isChecked = false
						switchButton.setPadding(0, 0, 0, 0)
						switchButton.gravity = Gravity.CENTER
						switchButton.text = "初始化..."

						switchButton.setOnClickListener {
							VpnSession.begin()
						}

						switchTouch.setTouchTarget(null)
					}
				}

				// 就绪状态
				AuthState.Ready -> {
					// 激活左侧连接
					switchButton.isEnabled = true
					// Ready means activated but unchecked. The 48dp left padding moves the label
					// to the right side, away from the left end.
					switchButton.isActivated = true
					switchButton.isChecked = false
					switchButton.gravity = Gravity.CENTER_VERTICAL
					switchButton.setPadding(DimenCache.dp(48), 0, 0, 0)
					switchButton.text = "连接专线"

					switchButton.setOnClickListener {
						// A CheckBox toggles itself before its click listener runs, so the
						// listener unchecks it again and the checked look stays reserved for
						// Connected.
						switchButton.isChecked = false
						checkPermissionsAndConnect(switchButton.context)
					}

					// Swiping on connects through this controller, the same way a tap does.
					switchTouch.setTouchTarget(ConnectTouchListener(this, switchButton))
				}

				// 已连接
				AuthState.Connected -> {
					// 激活右侧断开
					switchButton.isEnabled = true
					// Connected mirrors Ready: the switch is checked, the padding is on the right,
					// and the text is aligned to the end.
					switchButton.isActivated = true
					switchButton.isChecked = true
					switchButton.setPadding(0, 0, DimenCache.dp(48), 0)
					switchButton.gravity = Gravity.END or Gravity.CENTER_VERTICAL
					switchButton.text = "关闭专线"

					switchButton.setOnClickListener {
						AbsSpeedupController.stopSpeedup()
					}

					// Swiping off calls stopSpeedup, as a click does in this state.
					switchTouch.setTouchTarget(DisconnectTouchListener())
				}

				else -> Unit
			}
		}

		// The switch is fixed at 120dp by 40dp, centred horizontally, 20dp below the logo.
		val switchParams = LinearLayout.LayoutParams(DimenCache.dp(120), DimenCache.dp(40))
		switchParams.gravity = Gravity.CENTER_HORIZONTAL
		switchParams.topMargin = DimenCache.dp(20)
		switchButton.layoutParams = switchParams

		// The content column is centred vertically in the container, with 20dp margins on every
		// side.
		val contentParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
		contentParams.gravity = Gravity.CENTER_VERTICAL
		LayoutParamsHelper.setAllMargins(contentParams, DimenCache.dp(20))
		content.layoutParams = contentParams
	}

	/**
	 * Computed again on each access through getClassTag.
	 */
	private val logTag get() = getClassTag()

	private companion object {
		/**
		 * 标签在上、数值在下的一个状态项，数值随 [status] 更新
		 */
		private fun <T> LinearLayoutView.rowBuilder(
			owner: LifecycleOwner,
			label: CharSequence,
			status: LiveData<T>,
			weight: Float = 0.5f,
			observer: ((TextView, T) -> Unit)? = null,
			callback: (T) -> CharSequence
		): LinearLayout {
			// Each call adds one vertical item to the receiver row. On each emission the optional
			// observer runs first with the label view, then callback's result becomes the value
			// text.
			val item = LayoutFactories.verticalLayout.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(this), 0))
			ViewAttacher.addView(this, item, item.layoutParams)
			item.applyDividers(DimenCache.dp(5))

			val labelView = WidgetFactories.textView.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(item), 0))
			ViewAttacher.addView(item, labelView, labelView.layoutParams)
			labelView.text = null
			// The label and the value both stay on one line and are ellipsized when too long.
			labelView.setTextFlags()
			labelView.gravity = Gravity.CENTER_VERTICAL
			labelView.textSize = 10f
			labelView.setTextColor(-2130706433)
			labelView.text = label
			labelView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

			val valueView = WidgetFactories.textView.invoke(ViewHelper.wrapContext(ViewAttacher.getContext(item), 0))
			ViewAttacher.addView(item, valueView, valueView.layoutParams)
			valueView.text = null
			valueView.setTextFlags()
			valueView.textSize = 18f
			valueView.setTextColor(Color.WHITE)
			valueView.setTypefaceStyle(Typeface.BOLD)

			// The label and value views are captured here and reused, so each emission overwrites
			// the previous value.
			owner.observe(status) { value ->
				observer?.invoke(labelView, value)
				valueView.text = callback.invoke(value)
			}
			valueView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

			// -2 is WRAP_CONTENT for the height. A width of 0 plus the weight lets the row split
			// its width by weight, and each item has 8dp margins.
			val params = LinearLayout.LayoutParams(0, -2)
			params.gravity = Gravity.CENTER_VERTICAL
			params.weight = weight
			LayoutParamsHelper.setAllMargins(params, DimenCache.dp(8))
			item.layoutParams = params
			return item
		}
	}

	/**
	 * Returns true to report the swipe-off as handled after calling stopSpeedup.
	 */
	class DisconnectTouchListener internal constructor() : SwitchTouchListener() {
		override fun onSwitchOff(event: MotionEvent): Boolean {
			AbsSpeedupController.stopSpeedup()
			return true
		}
	}

	class ConnectTouchListener internal constructor(
		private val controller: LineStatusController,
		private val check: CheckBox
	) : SwitchTouchListener() {
		/**
		 * Swiping on calls checkPermissionsAndConnect with the switch's context and reports the
		 * event as handled.
		 */
		override fun onSwitchOn(event: MotionEvent): Boolean {
			controller.checkPermissionsAndConnect(check.context)
			return true
		}
	}
}

/**
 * A shorthand that rowBuilder uses for both of its text views.
 */
private fun TextView.setTextFlags() = setSingleLineEllipsis()
