/*
 * Receives WeChat SDK callbacks in an Activity whose job is to pass its intent to WeChatManager
 * and then close. On creation and on each new intent, the intent goes to
 * WeChatManager.handleIntent with this activity as the IWXAPIEventHandler. The SDK callbacks onReq
 * and onResp route to onRequest and onResponse, and both finish the activity afterwards.
 * onResponse switches on the integer resp.type, casts the response to the matching SDK class and
 * calls one typed hook. Every hook is an empty open method, so subclasses override only the kinds
 * they need.
 */
package com.tencent.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage
import com.tencent.mm.opensdk.modelbiz.CreateChatroom
import com.tencent.mm.opensdk.modelbiz.HandleScanResult
import com.tencent.mm.opensdk.modelbiz.JoinChatroom
import com.tencent.mm.opensdk.modelbiz.OpenWebview
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.SubscribeMiniProgramMsg
import com.tencent.mm.opensdk.modelbiz.WXChannelOpenFeed
import com.tencent.mm.opensdk.modelbiz.WXChannelOpenLive
import com.tencent.mm.opensdk.modelbiz.WXChannelOpenProfile
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo
import com.tencent.mm.opensdk.modelbiz.WXInvoiceAuthInsert
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgramWithToken
import com.tencent.mm.opensdk.modelbiz.WXLaunchWxaRedirectingPage
import com.tencent.mm.opensdk.modelbiz.WXNontaxPay
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelbiz.WXPayInsurance
import com.tencent.mm.opensdk.modelbiz.WXPreloadMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXPreloadMiniProgramEnvironment
import com.tencent.mm.opensdk.modelbiz.WXQRCodePay
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.modelpay.WXJointPay
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import app.util.Logger
import util.extensions.simpleClassName

/**
 * Abstract, so only a concrete subclass is declared as an activity and launched; implementing
 * IWXAPIEventHandler lets the activity itself be handed to handleIntent as the receiver of
 * requests and responses.
 */
abstract class BaseWxActivity : Activity(), IWXAPIEventHandler {

    /**
     * Evaluated once, on first access, from simpleClassName() and then cached; it is the tag on
     * every debug line this class writes through Logger.ROOT.
     */
    protected val TAG: String by lazy { simpleClassName() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.ROOT.debug(TAG, "onCreate")
        // Handles the intent that launched the activity; this call must stay in onCreate, because
        // an activity started fresh receives its first intent here and not through onNewIntent.
        WeChatManager.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.ROOT.debug(TAG, "onNewIntent")
        // The name intent here is the parameter, which shadows the activity's intent property; the
        // property still holds the launching intent, since nothing calls setIntent, so the
        // property would not give the new intent.
        WeChatManager.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        // finish() sits in finally, so the activity closes after every request even when onRequest
        // throws; the exception still propagates once finish has run.
        try {
            Logger.ROOT.debug(TAG, "onReq")
            onRequest(req)
        } finally {
            finish()
        }
    }

    override fun onResp(resp: BaseResp) {
        // Same shape as onReq: onResponse runs first, then finish() runs whether it returned or
        // threw, so a hook that starts later work should not rely on this activity staying open.
        try {
            Logger.ROOT.debug(TAG, "onResp")
            onResponse(resp)
        } finally {
            finish()
        }
    }

    /**
     * Requests are ignored by default; without an override the base class only logs them and
     * finishes.
     */
    protected open fun onRequest(req: BaseReq) {}

    /**
     * Chooses a hook by the numeric resp.type and downcasts with as, so a response whose type
     * number does not match its actual class raises ClassCastException. A type with no branch
     * reaches else, and no hook runs. Example: a response with type 5 is cast to PayResp and goes
     * to onPayResponse, and then onResp finishes the activity.
     */
    protected open fun onResponse(resp: BaseResp) {
        Logger.ROOT.debug(TAG, "onResponse: ${resp.type}")
        // Dispatch on the response's command type
        when (resp.type) {
            1 -> {
                onSendAuthResponse(resp as SendAuth.Resp)
            }

            2 -> {
                onSendMessageResponse(resp as SendMessageToWX.Resp)
            }

            3 -> {
                onGetMessageResponse(resp as GetMessageFromWX.Resp)
            }

            4 -> {
                onShowMessageResponse(resp as ShowMessageFromWX.Resp)
            }

            5 -> {
                onPayResponse(resp as PayResp)
            }

            6 -> {
                onLaunchResponse(resp as LaunchFromWX.Resp)
            }

            7 -> {
                // Types 7, 8, 10, 11 and 13 are passed on uncast, so their hooks take a plain
                // BaseResp parameter.
                onJumpToBizProfileResponse(resp)
            }

            8 -> {
                onJumpToBizWebviewResponse(resp)
            }

            9 -> {
                onAddCardResponse(resp as AddCardToWXCardPackage.Resp)
            }

            10 -> {
                onJumpToBizTempSessionResponse(resp)
            }

            11 -> {
                onOpenRankListResponse(resp)
            }

            12 -> {
                onOpenWebviewResponse(resp as OpenWebview.Resp)
            }

            13 -> {
                onOpenBusiLuckyMoneyResponse(resp)
            }

            14 -> {
                onCreateChatroomResponse(resp as CreateChatroom.Resp)
            }

            15 -> {
                onJoinChatroomResponse(resp as JoinChatroom.Resp)
            }

            16 -> {
                onChooseCardResponse(resp as ChooseCardFromWXCardPackage.Resp)
            }

            17 -> {
                onHandleScanResultResponse(resp as HandleScanResult.Resp)
            }

            18 -> {
                onSubscribeMessageResponse(resp as SubscribeMessage.Resp)
            }

            19 -> {
                onLaunchMiniProgramResponse(resp as WXLaunchMiniProgram.Resp)
            }

            20 -> {
                onInvoiceAuthInsertResponse(resp as WXInvoiceAuthInsert.Resp)
            }

            21 -> {
                onNontaxPayResponse(resp as WXNontaxPay.Resp)
            }

            22 -> {
                onPayInsuranceResponse(resp as WXPayInsurance.Resp)
            }

            23 -> {
                onSubscribeMiniProgramMsgResponse(resp as SubscribeMiniProgramMsg.Resp)
            }

            24 -> {
                onJumpToOfflinePayResponse(resp as JumpToOfflinePay.Resp)
            }

            25 -> {
                onOpenBusinessWebviewResponse(resp as WXOpenBusinessWebview.Resp)
            }

            26 -> {
                onOpenBusinessViewResponse(resp as WXOpenBusinessView.Resp)
            }

            27 -> {
                onJointPay(resp as WXJointPay.JointPayResp)
            }

            28 -> {
                onPreloadMiniProgram(resp as WXPreloadMiniProgram.Resp)
            }

            29 -> {
                onLaunchMiniProgramResponseWithToken(resp as WXLaunchMiniProgramWithToken.Resp)
            }

            30 -> {
                onLaunchWxWxaRedirectingPage(resp as WXLaunchWxaRedirectingPage.Resp)
            }

            // Type 31 has no branch, so a response with that type falls through to else like any
            // other unlisted value.
            32 -> {
                onPreloadMiniProgramEnv(resp as WXPreloadMiniProgramEnvironment.Resp)
            }

            33 -> {
                onFinderShareVideo(resp as WXChannelShareVideo.Resp)
            }

            34 -> {
                onFinderOpenProfile(resp as WXChannelOpenProfile.Resp)
            }

            35 -> {
                onFinderOpenLive(resp as WXChannelOpenLive.Resp)
            }

            36 -> {
                onFinderOpenFeed(resp as WXChannelOpenFeed.Resp)
            }

            37 -> {
                onOpenCustomerServiceChat(resp as WXOpenCustomerServiceChat.Resp)
            }

            38 -> {
                onOpenQrcodePay(resp as WXQRCodePay.Resp)
            }
            else -> {}
        }
    }

    /**
     * All hooks default to empty bodies, so an override has nothing to gain from calling super.
     */
    protected open fun onSendAuthResponse(resp: SendAuth.Resp) {}

    protected open fun onAddCardResponse(resp: AddCardToWXCardPackage.Resp) {}

    protected open fun onChooseCardResponse(resp: ChooseCardFromWXCardPackage.Resp) {}

    protected open fun onLaunchResponse(resp: LaunchFromWX.Resp) {}

    protected open fun onGetMessageResponse(resp: GetMessageFromWX.Resp) {}

    protected open fun onShowMessageResponse(resp: ShowMessageFromWX.Resp) {}

    protected open fun onSendMessageResponse(resp: SendMessageToWX.Resp) {}

    protected open fun onPayResponse(resp: PayResp) {}

    protected open fun onCreateChatroomResponse(resp: CreateChatroom.Resp) {}

    protected open fun onHandleScanResultResponse(resp: HandleScanResult.Resp) {}

    protected open fun onJoinChatroomResponse(resp: JoinChatroom.Resp) {}

    protected open fun onJumpToBizProfileResponse(resp: BaseResp) {}

    protected open fun onJumpToBizTempSessionResponse(resp: BaseResp) {}

    protected open fun onJumpToBizWebviewResponse(resp: BaseResp) {}

    protected open fun onOpenBusiLuckyMoneyResponse(resp: BaseResp) {}

    protected open fun onOpenRankListResponse(resp: BaseResp) {}

    protected open fun onOpenWebviewResponse(resp: OpenWebview.Resp) {}

    protected open fun onSubscribeMessageResponse(resp: SubscribeMessage.Resp) {}

    protected open fun onLaunchMiniProgramResponse(resp: WXLaunchMiniProgram.Resp) {}

    protected open fun onInvoiceAuthInsertResponse(resp: WXInvoiceAuthInsert.Resp) {}

    protected open fun onNontaxPayResponse(resp: WXNontaxPay.Resp) {}

    protected open fun onPayInsuranceResponse(resp: WXPayInsurance.Resp) {}

    protected open fun onSubscribeMiniProgramMsgResponse(resp: SubscribeMiniProgramMsg.Resp) {}

    protected open fun onJumpToOfflinePayResponse(resp: JumpToOfflinePay.Resp) {}

    protected open fun onOpenBusinessWebviewResponse(resp: WXOpenBusinessWebview.Resp) {}

    protected open fun onOpenBusinessViewResponse(resp: WXOpenBusinessView.Resp) {}

    protected open fun onJointPay(resp: WXJointPay.JointPayResp) {}

    protected open fun onPreloadMiniProgram(resp: WXPreloadMiniProgram.Resp) {}

    protected open fun onLaunchMiniProgramResponseWithToken(resp: WXLaunchMiniProgramWithToken.Resp) {}

    protected open fun onLaunchWxWxaRedirectingPage(resp: WXLaunchWxaRedirectingPage.Resp) {}

    protected open fun onPreloadMiniProgramEnv(resp: WXPreloadMiniProgramEnvironment.Resp) {}

    protected open fun onFinderShareVideo(resp: WXChannelShareVideo.Resp) {}

    protected open fun onFinderOpenProfile(resp: WXChannelOpenProfile.Resp) {}

    protected open fun onFinderOpenLive(resp: WXChannelOpenLive.Resp) {}

    protected open fun onFinderOpenFeed(resp: WXChannelOpenFeed.Resp) {}

    protected open fun onOpenCustomerServiceChat(resp: WXOpenCustomerServiceChat.Resp) {}

    /**
     * Last hook, reached only for type 38, the highest type onResponse dispatches.
     */
    protected open fun onOpenQrcodePay(resp: WXQRCodePay.Resp) {}

}
