/*
 * Reads the SIM operator string, or an empty string when the telephony manager or its value is
 * null.
 */
package device

import android.content.Context
import intents.getTelephonyManager

/**当前sim卡信息*/
fun readSimOperator(context: Context): String {
    return context.getTelephonyManager()?.simOperator.orEmpty()
}
