/*
 * Validates the text of registered TextViews against ordered rules and reports failures on the
 * view or through a callback. Each view maps by id to one FieldValidator holding (error,
 * predicate, callback) rules; setRule creates or extends it, validate clears shown errors and runs
 * the fields, and getValidText then returns the text a field last passed with. Views without an id
 * are given one when first registered.
 */
package android.util

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import app.context.AppContextHolder
import ui.factory.hideKeyboard
import ui.style.getStringOrNull

class TextViewValidator {
	private var autoValidate = false
	private val rules = SparseArrayCompat<FieldValidator>()
	
	fun validateRes(view: TextView, @StringRes errorRes: Int, validator: ((String) -> Boolean)?, callback: ((CharSequence) -> Unit)? = null, trim: Boolean = true) {
		// If the resource resolves to null, addRule drops the rule, since a rule needs both an
		// error text and a validator.
		val text = (view.context ?: AppContextHolder.appContext).getStringOrNull(errorRes)
		setRule(view, text, validator, callback, trim)
	}
	
	fun setRule(view: TextView, text: CharSequence?, validator: ((String) -> Boolean)?, callback: ((CharSequence) -> Unit)?, trim: Boolean) {
		val id = view.assignId()
		val rule = rules[id]
		// A different view already stored under this id is replaced, not extended; the identity
		// check keeps the rules of two views from mixing.
		if (rule == null || rule.input !== view) {
			rules.put(id, FieldValidator(view, text, trim, validator, callback))
		} else {
			rule.addRule(text, validator, callback)
		}
	}
	
	fun clearErrors() {
		rules.forEachValue(ClearErrorAction)
	}
	
	@JvmOverloads
	fun clearError(@IdRes id: Int, ignoreState: Boolean = false) {
		val input = rules[id] ?: return
		if (input.enabled || ignoreState)
			input.showError(null)
	}
	
	@JvmOverloads
	fun showErrors(ignoreState: Boolean = false) {
		rules.forEachValue(RefreshAction(ignoreState))
	}
	
	fun getValidText(@IdRes id: Int): String? {
		val input = rules[id] ?: return null
		// Null unless the field's last validate passed; suppressed fields pass but also leave this
		// null.
		return input.validText
	}
	
	@JvmOverloads
	fun setIgnored(@IdRes id: Int, value: Boolean = false) {
		val input = rules[id] ?: return
		input.suppressed = value
	}
	
	fun validate(showError: Boolean = false): Boolean {
		clearErrors()
		val result = rules.all(ValidateAction)
		if (result) {
			if (autoValidate)
				showErrors(showError)
		}
		return result
	}
	
	private class FieldValidator(val input: TextView, error: CharSequence?, private val trim: Boolean, validator: ((String) -> Boolean)?, callback: ((CharSequence) -> Unit)?) {
		private lateinit var text: CharSequence
		private val rules = ArrayList<Triple<CharSequence, ((String) -> Boolean)?, ((CharSequence) -> Unit)?>>()
		var validText: String? = null
			private set
		var suppressed = false
		var enabled = true
			private set
		
		init {
			text = input.text
			addRule(error, validator, callback)
		}
		
		fun addRule(error: CharSequence?, validator: ((String) -> Boolean)?, callback: ((CharSequence) -> Unit)?) {
			if (error != null && validator != null)
				rules.add(Triple(error, validator, callback))
		}
		
		fun showError(error: CharSequence?) {
			input.error = error
		}
		
		fun setText(text: CharSequence?) {
			return input.setText(text)
		}
		
		fun resetValid() {
			validText = null
		}
		
		fun validate(showError: Boolean = true): Boolean {
			resetValid()
			if (suppressed)
				return true
			var name = input.text.toString()
			if (trim) {
				// Strips leading and trailing characters up to the space code point, so "  ab " is
				// checked as "ab".
				name = name.trim { it <= ' ' }
			}
			// Rules run in registration order and the first failure returns false, so later rules
			// are skipped. With a callback, the error text goes to it and the view is neither
			// focused nor marked.
			rules.forEach {
				val (error, validator, callback) = it
				try {
					if (validator != null && !validator(name)) {
						if (callback == null) {
							if (showError) {
								input.requestFocus()
								input.error = error
							}
						} else {
							callback(error)
						}
						return false
					} else {
						if (input.isFocused)
							input.hideKeyboard()
					}
				} catch (e: Throwable) {
					e.printStackTrace()
					return false
				}
			}
			validText = name
			return true
		}
	}

	private companion object {
		private fun TextView.assignId(): Int {
			var viewId = id
			if (viewId == View.NO_ID) {
				// Writing the id back onto the view lets later lookups through view.id find this
				// rule.
				viewId = System.identityHashCode(this) // Temperory might collide
				id = viewId
			}
			return viewId
		}
		
		private object ClearErrorAction : (FieldValidator) -> Unit {
			override fun invoke(input: FieldValidator) {
				input.showError(null)
			}
		}

		private class RefreshAction(private val ignoreState: Boolean) : (FieldValidator) -> Unit {
			override fun invoke(input: FieldValidator) {
				// A failing field is marked with its error; its text is kept.
				if (input.enabled || ignoreState)
					input.validate()
			}
		}

		private object ValidateAction : (FieldValidator) -> Boolean {
			/**
			 * Uses validate's default showError of true, so a failing field takes focus and shows
			 * its error.
			 */
			override fun invoke(p: FieldValidator) = p.validate()
		}
	}
}
