package app.text

import android.text.InputFilter

/**
 * Every read of these returns the same filter object, shared by all fields.
 */
private val cachedTextFilter = lazy { TextFilter }
private val decimalFilter = lazy { DecimalFilter }
private val phoneFilter = lazy { PhoneFilter }
private val idCardFilter = lazy { IdCardFilter }
private val cachedCharFilter = lazy { CharFilter }

/** 电话号码过滤 */
val getPhoneFilter: InputFilter get() = phoneFilter.value
