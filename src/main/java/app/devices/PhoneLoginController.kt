/*
 * Builds a phone login screen from two card rows and a submit button pinned to the bottom. The
 * first row is a mobile field with a fixed prefix, and the second is a code field with a send-code
 * button. Both inputs share one form validator. Each action toggles whether the code field is
 * validated before reading values from the form. A successful code request hands back an animator,
 * which is stored and canceled when the view is destroyed. Subclasses supply the submit label and
 * login action, and may add mobile checks or customize the mobile input.
 */
package app.devices

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.TextViewValidator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import app.controller.AbsTextController
import app.support.applyCardStyle
import app.support.createOutlinedButton
import app.support.createRoundedButton
import app.support.createSearchBar
import app.support.sendSmsCode
import app.support.setupCaptchaInput
import app.support.setupMobileInput
import com.bluelinelabs.conductor.setSoftInputMode
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens
import viewext.setCursorColor

abstract class PhoneLoginController : AbsTextController() {

	/**
	 * Shared by both rows and both actions; the code field's ignored flag persists between calls,
	 * so each action sets it before validating.
	 */
	protected val form: TextViewValidator = TextViewValidator()

	/**
	 * Holds the animator passed back through sendSmsCode's callback; it is null until a code
	 * request supplies one and again after the view is destroyed.
	 */
	private var animator: ValueAnimator? = null

	override fun onDestroyView() {
		super.onDestroyView()
		// Clears the field before canceling, so the controller no longer holds the animator once
		// its view is gone.
		animator?.let {
			animator = null
			it.cancel()
		}
	}

	override fun onViewCreated(view: View, bundle: Bundle?, isFirstView: Boolean) {
		super.onViewCreated(view, bundle, isFirstView)
		// ADJUST_RESIZE is passed while the view exists; onDestroyView passes ADJUST_PAN back
		// before super runs.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}

	override fun onDestroyView(view: View) {
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
		super.onDestroyView(view)
	}

	override fun buildBody(root: OverlayFrameLayout) {
		ViewHelper.setBackgroundColor(root, 0xFFF8F8F8.toInt())

		// Vertical column holding both cards; its real layout params are assigned near the end of
		// this method, after the cards are added.
		val scrollContent = ViewFactories.verticalLayout(ViewHelper.wrapContext(ViewHelper.getContext(root), 0))
		ViewHelper.addView(root, scrollContent, scrollContent.layoutParams)

		val cardMobile = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(scrollContent), 0))
		ViewHelper.addView(scrollContent, cardMobile, cardMobile.layoutParams)
		cardMobile.applyCardStyle()
		val prefix = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(cardMobile), 0))
		ViewHelper.addView(cardMobile, prefix, prefix.layoutParams)
		prefix.apply {
			setText(null)
			textSize = 16f
			setTextColor(Color.BLACK)
			setText("+86")
			// Wrap-sized and vertically centered, so the prefix sits at the card's left edge, in
			// the space the mobile bar's left margin leaves free.
			layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.CENTER_VERTICAL
			}
		}

		// The editor block receives the bar's EditText; mobileViewId() gives it the same id that
		// submit and requestVerificationCode use to read from form.
		cardMobile.createSearchBar(
			editor = { let { editText ->
				editText.id = mobileViewId()
				editText.setCursorColor(Color.BLACK, DimenCache.DEFAULT.getIntValue(1))
				editText.highlightColor = 0xFFDDE2FA.toInt()
				editText.setHintTextColor(Color.BLACK)
				editText.setTextColor(Color.BLACK)
				setupMobileInput(form, editText)
				onMobileInputCreated(editText)
			} },
			configure = BackgroundResetLambda,
		).layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			DimenCache.DEFAULT.getIntValue(44)
		).apply {
			gravity = Gravity.CENTER_VERTICAL
			// Shifts the bar right so typed text starts past the prefix instead of overlapping it.
			this.leftMargin = DimenCache.DEFAULT.getIntValue(35)
		}
		cardMobile.layoutParams = LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)

		val cardCode = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(scrollContent), 0))
		ViewHelper.addView(scrollContent, cardCode, cardCode.layoutParams)
		cardCode.applyCardStyle()
		cardCode.createSearchBar(
			editor = { let { editText ->
				editText.id = codeViewId()
				editText.setCursorColor(Color.BLACK, DimenCache.DEFAULT.getIntValue(1))
				editText.highlightColor = 0xFFDDE2FA.toInt()
				editText.setHintTextColor(Color.BLACK)
				editText.setTextColor(Color.BLACK)
				setupCaptchaInput(form, editText)
			} },
			configure = { let { textDec ->
				textDec.background = null
				ViewHelper.setLeftPadding(textDec, 0)
				// leaves room on the right for the "send code" button
				ViewHelper.setRightPadding(textDec, DimenCache.DEFAULT.getIntValue(120))
				textDec.createOutlinedButton(
					DimenCache.DEFAULT.getValue(18),
					{ button ->
						val padding = DimenCache.DEFAULT.getIntValue(20)
						button.setPadding(padding, button.paddingTop, padding, button.paddingBottom)
						button.text = "获取验证码"
						button.setOnClickListener {
							requestVerificationCode(button)
						}
					}
				).layoutParams = FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					DimenCache.DEFAULT.getIntValue(36)
				).apply {
					gravity = Gravity.END or Gravity.CENTER_VERTICAL
					// The negative margin cancels the 120 right padding for this child. For a
					// 300-wide bar, the content area ends at 180, and the margin moves the
					// button's end back to 300, placing it in the padded strip.
					rightMargin = -DimenCache.DEFAULT.getIntValue(120)
				}
			} },
		).layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			DimenCache.DEFAULT.getIntValue(44)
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
			// Keeps the cards 20dp below the title bar.
			LayoutParamsHelper.setAllMargins(this, DimenCache.DEFAULT.getIntValue(15))
			topMargin = Dimens.titleBarHeight() + DimenCache.DEFAULT.getIntValue(20)
		}

		// Added to root rather than to scrollContent, so it stays at the bottom instead of
		// following the cards.
		val submitButton = root.createRoundedButton(
			config = { textView ->
				textView.text = getSubmitText()
				textView.setOnClickListener {
					submit()
				}
			}
		)
		submitButton.layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			Dimens.buttonHeight()
		).apply {
			gravity = Gravity.BOTTOM
			LayoutParamsHelper.setAllMargins(this, DimenCache.DEFAULT.getIntValue(15))
			// Assigned after setAllMargins, so 20dp is the bottom margin whatever that call
			// set.
			bottomMargin = DimenCache.DEFAULT.getIntValue(20)
		}
		submitButton.createTooltip()
	}

	protected abstract fun getSubmitText(): CharSequence

	protected fun submit() {
		// Re-enables the code field, which an earlier requestVerificationCode may have left
		// ignored.
		form.setIgnored(CODE_VIEW_ID, false)
		if (form.validate()) {
			// A null value or a failed isMobileValid check ends submit silently; onLogin runs only
			// with both values present.
			val mobile = form.getValidText(MOBILE_VIEW_ID) ?: return
			if (!isMobileValid(mobile)) {
				return
			}
			val code = form.getValidText(CODE_VIEW_ID) ?: return
			onLogin(mobile, code)
		}
	}

	/**
	 * The default accepts any number that passes form validation; an override applies to both
	 * submit and code requests.
	 */
	protected open fun isMobileValid(mobile: String): Boolean {
		return true
	}

	protected abstract fun onLogin(mobile: String, code: String)

	/**
	 * Called from the mobile editor block after the field's id, colors and form setup are applied.
	 */
	protected open fun onMobileInputCreated(editText: EditText) {

	}

	protected fun requestVerificationCode(textView: TextView) {
		// only the mobile number is needed to request a code
		form.setIgnored(CODE_VIEW_ID, true)
		if (form.validate()) {
			val mobile = form.getValidText(MOBILE_VIEW_ID) ?: return
			if (!isMobileValid(mobile)) {
				return
			}
			// The callback stores the animator so onDestroyView can cancel it.
			sendSmsCode(this, textView, mobile) { valueAnimator ->
				setCodeAnimator(valueAnimator)
			}
		}
	}

	protected fun setCodeAnimator(animator: ValueAnimator?) {
		this.animator = animator
	}

	protected companion object {
		/**
		 * These numbers serve both as the edit texts' ids and as the keys form is queried with, so
		 * the two must stay distinct.
		 */
		private val MOBILE_VIEW_ID = 1
		private val CODE_VIEW_ID = 2

		protected fun codeViewId(): Int = CODE_VIEW_ID

		protected fun mobileViewId(): Int = MOBILE_VIEW_ID
	}
}

/**
 * Shows the view's own text as its tooltip on long press.
 */
private fun TextView.createTooltip() {
	TooltipCompat.setTooltipText(this, text)
}
