/*
 * Holds lazily created shared filter instances, of which only the phone filter is exposed.
 */
package app.text

import android.text.InputFilter

private val decimalFilter = lazy { DecimalFilter }
private val phoneFilter = lazy { PhoneFilter }
private val idCardFilter = lazy { IdCardFilter }

/** 电话号码过滤 */
val getPhoneFilter: InputFilter get() = phoneFilter.value
