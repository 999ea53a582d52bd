package app.devices

import android.animation.ValueAnimator
import android.graphics.Color
import android.util.e_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.controller.AbsTextController
import com.bluelinelabs.conductor.q
import common.applyCardStyle
import common.createInputContainer
import common.createOutlinedButton
import common.createRoundedButton
import common.createTooltip
import common.sendSmsCode
import common.setupCaptchaInput
import common.setupMobileInput
import ui.factories.OverlayFrameLayout
import layout.addChild
import layout.contextOf
import layout.frameLayoutFactory
import layout.verticalLayoutFactory
import screen.ScreenMetrics
import units.Dimens
import views.backgroundColor
import views.leftPadding
import views.rightPadding
import views.setDefaultMargins
import views.textViewFactory
import views.wrapContextIfNeeded
import widget.setCursorColor

abstract class PhoneLoginController : AbsTextController() {

	protected val form: e_2 = e_2()

	private var animator: ValueAnimator? = null

	/**
	 * The field is cleared before cancel(), so it never holds a cancelled animator and a second
	 * call does nothing.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		animator?.let {
			animator = null
			it.cancel()
		}
	}

	override fun onViewCreated(view: View) {
		super.onViewCreated(view)
		// ADJUST_RESIZE is passed while the view exists; onViewDestroyed passes ADJUST_PAN back
		// before super runs.
		q(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}

	override fun onViewDestroyed(view: View) {
		q(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
		super.onViewDestroyed(view)
	}

	override fun buildBody(root: OverlayFrameLayout) {
		root.backgroundColor = 0xFFF8F8F8.toInt()

		val scrollContent = verticalLayoutFactory(wrapContextIfNeeded(contextOf(root), 0))
		addChild(root, scrollContent, scrollContent.layoutParams)

		val cardMobile = frameLayoutFactory(wrapContextIfNeeded(contextOf(scrollContent), 0))
		addChild(scrollContent, cardMobile, cardMobile.layoutParams)
		cardMobile.applyCardStyle()
		val prefix = textViewFactory(wrapContextIfNeeded(contextOf(cardMobile), 0))
		addChild(cardMobile, prefix, prefix.layoutParams)
		prefix.apply {
			setText(null)
			textSize = 16f
			setTextColor(Color.BLACK)
			setText("+86")
			layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.CENTER_VERTICAL
			}
		}

		createInputContainer(
			root = cardMobile,
			setup = { editText ->
				editText.id = mobileViewId()
				editText.setCursorColor(Color.BLACK, Dimens.dp(1))
				editText.highlightColor = 0xFFDDE2FA.toInt()
				editText.setHintTextColor(Color.BLACK)
				editText.setTextColor(Color.BLACK)
				form.setupMobileInput(editText)
				onMobileInputCreated(editText)
			},
			rootSetup = BackgroundResetLambda,
		).layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			Dimens.dp(44)
		).apply {
			gravity = Gravity.CENTER_VERTICAL
			// Leaves 35dp on the left for the "+86" prefix, which sits in the same FrameLayout.
			this.leftMargin = Dimens.dp(35)
		}
		cardMobile.layoutParams = LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)

		val cardCode = frameLayoutFactory(wrapContextIfNeeded(contextOf(scrollContent), 0))
		addChild(scrollContent, cardCode, cardCode.layoutParams)
		cardCode.applyCardStyle()
		createInputContainer(
			root = cardCode,
			setup = { editText ->
				editText.id = codeViewId()
				editText.setCursorColor(Color.BLACK, Dimens.dp(1))
				editText.highlightColor = 0xFFDDE2FA.toInt()
				editText.setHintTextColor(Color.BLACK)
				editText.setTextColor(Color.BLACK)
				form.setupCaptchaInput(editText)
			},
			rootSetup = { textDec ->
				textDec.background = null
				textDec.leftPadding = 0
				// leaves room on the right for the "send code" button
				textDec.rightPadding = Dimens.dp(120)
				createOutlinedButton(
					root = textDec,
					radius = Dimens.dpf(18),
					text = { button ->
						val padding = Dimens.dp(20)
						button.setPadding(padding, button.paddingTop, padding, button.paddingBottom)
						button.text = "获取验证码"
						button.setOnClickListener {
							requestVerificationCode(button)
						}
					}
				).layoutParams = FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Dimens.dp(36)
				).apply {
					gravity = Gravity.END or Gravity.CENTER_VERTICAL
					// Equal to the container's 120dp right padding, so the button's right edge
					// lands on the container's outer edge instead of inside the text area.
					rightMargin = -Dimens.dp(120)
				}
			},
		).layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			Dimens.dp(44)
		).apply {
			gravity = Gravity.CENTER_VERTICAL
		}
		cardCode.layoutParams = LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)

		scrollContent.layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			// Keeps the cards 20dp below the status bar.
			topMargin = ScreenMetrics.statusBarHeight + Dimens.dp(20)
			setDefaultMargins(Dimens.dp(15))
		}

		val submitButton = createRoundedButton(
			root = root,
			text = { textView ->
				textView.text = getSubmitText()
				textView.setOnClickListener {
					submit()
				}
			}
		)
		submitButton.layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ScreenMetrics.navBarHeight
		).apply {
			gravity = Gravity.BOTTOM
			setDefaultMargins(Dimens.dp(15))
			// Assigned after setDefaultMargins, so 20dp is the bottom margin whatever that call
			// set.
			bottomMargin = Dimens.dp(20)
		}
		submitButton.createTooltip()
	}

	protected abstract fun getSubmitText(): CharSequence

	protected fun submit() {
		// Passes false here, while requestVerificationCode passes true before its own check.
		form.h(CODE_VIEW_ID, false)
		if (form.j()) {
			val mobile = form.g(MOBILE_VIEW_ID)
			// An invalid number returns silently; onLogin runs only after both checks pass.
			if (!isMobileValid(mobile)) {
				return
			}
			val code = form.g(CODE_VIEW_ID)
			onLogin(mobile, code)
		}
	}

	/**
	 * The default accepts any string; subclasses can narrow it.
	 */
	protected open fun isMobileValid(mobile: String): Boolean {
		return true
	}

	protected abstract fun onLogin(mobile: String, code: String)

	protected open fun onMobileInputCreated(editText: EditText) {

	}

	protected fun requestVerificationCode(textView: TextView) {
		// only the mobile number is needed to request a code
		form.h(CODE_VIEW_ID, true)
		if (form.j()) {
			val mobile = form.g(MOBILE_VIEW_ID)
			if (!isMobileValid(mobile)) {
				return
			}
			// The countdown animator is kept so onDestroyView can cancel it.
			sendSmsCode(this, textView, mobile) { valueAnimator ->
				setCodeAnimator(valueAnimator)
			}
		}
	}

	protected fun setCodeAnimator(animator: ValueAnimator) {
		this.animator = animator
	}

	protected companion object {
		/**
		 * These values are both the EditText ids and the keys read back from form, so they must
		 * stay distinct.
		 */
		private val MOBILE_VIEW_ID = 1
		private val CODE_VIEW_ID = 2

		/**
		 * Lets subclasses reach the private ids.
		 */
		protected fun codeViewId(): Int = CODE_VIEW_ID

		protected fun mobileViewId(): Int = MOBILE_VIEW_ID
	}
}
