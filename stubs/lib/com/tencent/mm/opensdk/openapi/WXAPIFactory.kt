// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbase.WxMessages

object WXAPIFactory {
    @JvmStatic
    @JvmOverloads
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean = false): IWXAPI {
        return WXApiImpl(context.applicationContext ?: context, appId)
    }

    private class WXApiImpl(val context: Context, @Volatile var appId: String?) : IWXAPI {
        override fun registerApp(appId: String): Boolean {
            if (appId.isBlank()) return false
            this.appId = appId
            return true
        }

        override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler?): Boolean {
            val extras = intent.extras ?: return false
            val sender = extras.getString(WxMessages.KEY_APP_ID)
            // A message names the app it is for; one for another app is not handled.
            if (sender != null && appId != null && sender != appId) return false
            return when (val message = WxMessages.read(extras)) {
                is BaseReq -> {
                    handler?.onReq(message)
                    true
                }
                is BaseResp -> {
                    handler?.onResp(message)
                    true
                }
                else -> false
            }
        }
    }
}
