/*
 * Holds a single process-wide WeChat API handle and passes intents and responses through it.
 * register creates the API, subscribes a RefreshReceiver to the WeChat refresh broadcast, then
 * registers the app id with the SDK. wxapi and handleIntent read the stored handle, so they give
 * null or false until register has created it. logResponse forwards responses as messages to a
 * lazily created CallbackHandler.
 */
package com.tencent.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CallbackHandler
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import intents.registerReceiverForAction

/**
 * 微信 SDK 管理器。
 *
 * 负责微信 SDK 的注册和回调转发。
 */
object WeChatManager {

    private var appId: String? = null
    private var api: IWXAPI? = null
    private var refreshReceiver: BroadcastReceiver? = null

    internal val logger by lazy { CallbackHandler("微信") }

    @JvmStatic
    val wxapi: IWXAPI?
        get() = api

    @JvmStatic
    fun setAppId(appId: String?) {
        this.appId = appId
    }

    /**
     * Returns false while register has not created the API; otherwise true only if the SDK reports
     * that it handled the intent.
     */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler?): Boolean {
        return api != null && api?.handleIntent(intent, handler) == true
    }

    /**
     * 注册微信SDK
     *
     * @param context 用于创建API和注册广播的Context
     * @param appId 微信开放平台应用ID
     * @return 注册结果，true为成功，false为失败
     */
    @Synchronized
    fun register(context: Context, appId: String): Boolean {
        if (api != null) {//只能注册一次
            return false
        }

        // 创建API实例
        api = WXAPIFactory.createWXAPI(context, appId, true)
        // 注册微信刷新广播接收器
        refreshReceiver = RefreshReceiver(appId)
        registerReceiverForAction(
            context,
            "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP",
            refreshReceiver!!
        )
        val result = api!!.registerApp(appId)

        if (result) {//注册成功
            // appId is overwritten here only when the SDK accepts the id; setAppId writes the same
            // field without any check.
            this.appId = appId
        } else {//注册失败
            return false
        }
        return true
    }

    fun logResponse(what: Int, resp: BaseResp) {
        logger.sendMessage(what, obj = resp)
    }
}
