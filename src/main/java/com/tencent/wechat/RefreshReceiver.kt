package com.tencent.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Registers the app with WeChat again when WeChat broadcasts its refresh action.
 */
class RefreshReceiver(private val appId: String) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp(appId)
    }
}
