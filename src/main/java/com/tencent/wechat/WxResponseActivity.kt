/*
 * Turns each WeChat response into calls to WeChatManager.logResponse, each tagged with an integer
 * code for its kind. It overrides the typed hooks of BaseWxActivity, and each hook reports under
 * its own constant. It also overrides onResponse to run the base dispatch first and then report
 * the same response again under WX_RESPONSE. A response whose type the base class dispatches is
 * therefore reported twice: specific code first, general code second. A type with no branch is
 * reported only once, under WX_RESPONSE. Requests are left to the base class, which only logs them
 * and finishes.
 */
package com.tencent.wechat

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

/**
 * Still abstract, so a concrete subclass is what gets declared and launched. That subclass
 * inherits the finish-after-callback behaviour and may override any hook. Overriding a hook here
 * without calling super drops that kind's specific report.
 */
abstract class WxResponseActivity : BaseWxActivity() {

    /**
     * The 37 codes are all distinct and are passed unchanged as the first argument of logResponse.
     * In this class they only decide which code goes with which hook, so changing a value changes
     * only what logResponse receives.
     */
    companion object {
        /**
         * General code, sent from onResponse for every response after any kind-specific report.
         */
        const val WX_RESPONSE = 1804636735
        const val WX_RESP_SEND_AUTH = -1558471218
        const val WX_RESP_SEND_MESSAGE = 1781926401
        const val WX_RESP_GET_MESSAGE = 215210477
        const val WX_RESP_SHOW_MESSAGE = 507629686
        const val WX_RESP_PAY = 1805114775
        const val WX_RESP_LAUNCH = -1225809852
        const val WX_RESP_JUMP_TO_BIZ_PROFILE = -1864094279
        const val WX_RESP_JUMP_TO_BIZ_WEBVIEW = -330244087
        const val WX_RESP_ADD_CARD = -981761953
        const val WX_RESP_JUMP_TO_BIZ_TEMP_SESSION = 956392155
        const val WX_RESP_OPEN_RANK_LIST = 705332397
        const val WX_RESP_OPEN_WEBVIEW = -177554763
        const val WX_RESP_OPEN_BIZ_LUCKY_MONEY = 702536185
        const val WX_RESP_CREATE_CHAT_ROOM = -681686736
        const val WX_RESP_JOIN_CHAT_ROOM = 2009876510
        const val WX_RESP_CHOOSE_CARD = 1891344967
        const val WX_RESP_HANDLE_SCAN = 771446851
        const val WX_RESP_SUBSCRIBE_MESSAGE = 908163233
        const val WX_RESP_LAUNCH_MINI_PROGRAM = -2056159593
        const val WX_RESP_NONTAX_PAY = -502258024
        const val WX_RESP_PAY_INSURANCE = -1379877358
        const val WX_RESP_SUBSCRIBE_MINI_PROGRAM = 895622658
        const val WX_RESP_JUMP_TO_OFFLINE_PAY = 2130016136
        const val WX_RESP_OPEN_BIZ_WEBVIEW = -2101087895
        const val WX_RESP_OPEN_BIZ_VIEW = 797307669
        const val WX_RESP_JOINT_PAY = -2088546046
        const val WX_RESP_PRELOAD_MINI_PROGRAM = -2053541917
        const val WX_RESP_LAUNCH_MINI_PROGRAM_WITH_TOKEN = 2113422280
        const val WX_RESP_LAUNCH_WXA_REDIRECTING_PAGE = 1765907138
        const val WX_RESP_PRELOAD_MINI_PROGRAM_ENV = 972358257
        const val WX_RESP_FINDER_SHARE_VIDEO = 46056531
        const val WX_RESP_FINDER_OPEN_PROFILE = -898627812
        const val WX_RESP_FINDER_OPEN_LIVE = 662591545
        const val WX_RESP_FINDER_OPEN_FEED = 662408427
        const val WX_RESP_OPEN_CUSTOMER_SERVICE = 178859992
        const val WX_RESP_OPEN_QRCODE_PAY = 705197051
    }

    override fun onResponse(resp: BaseResp) {
        // super must come first: it runs the type switch that calls the specific hook below, so
        // the per-kind report comes before the general one. Example: a PayResp of type 5 leads to
        // logResponse(WX_RESP_PAY, resp) and then logResponse(WX_RESPONSE, resp).
        super.onResponse(resp)
        WeChatManager.logResponse(WX_RESPONSE, resp)
    }

    /**
     * Each override replaces an empty base hook and only reports; none calls super, which would
     * add nothing because every base hook is empty.
     */
    override fun onSendAuthResponse(resp: SendAuth.Resp) {
        WeChatManager.logResponse(WX_RESP_SEND_AUTH, resp)
    }

    override fun onSendMessageResponse(resp: SendMessageToWX.Resp) {
        WeChatManager.logResponse(WX_RESP_SEND_MESSAGE, resp)
    }

    override fun onGetMessageResponse(resp: GetMessageFromWX.Resp) {
        WeChatManager.logResponse(WX_RESP_GET_MESSAGE, resp)
    }

    override fun onShowMessageResponse(resp: ShowMessageFromWX.Resp) {
        WeChatManager.logResponse(WX_RESP_SHOW_MESSAGE, resp)
    }

    override fun onPayResponse(resp: PayResp) {
        WeChatManager.logResponse(WX_RESP_PAY, resp)
    }

    override fun onLaunchResponse(resp: LaunchFromWX.Resp) {
        WeChatManager.logResponse(WX_RESP_LAUNCH, resp)
    }

    /**
     * Reached for type 7 with the response uncast, so logResponse gets a plain BaseResp here and
     * in the other BaseResp-typed hooks.
     */
    override fun onJumpToBizProfileResponse(resp: BaseResp) {
        WeChatManager.logResponse(WX_RESP_JUMP_TO_BIZ_PROFILE, resp)
    }

    override fun onJumpToBizWebviewResponse(resp: BaseResp) {
        WeChatManager.logResponse(WX_RESP_JUMP_TO_BIZ_WEBVIEW, resp)
    }

    override fun onAddCardResponse(resp: AddCardToWXCardPackage.Resp) {
        WeChatManager.logResponse(WX_RESP_ADD_CARD, resp)
    }

    override fun onJumpToBizTempSessionResponse(resp: BaseResp) {
        WeChatManager.logResponse(WX_RESP_JUMP_TO_BIZ_TEMP_SESSION, resp)
    }

    override fun onOpenRankListResponse(resp: BaseResp) {
        WeChatManager.logResponse(WX_RESP_OPEN_RANK_LIST, resp)
    }

    override fun onOpenWebviewResponse(resp: OpenWebview.Resp) {
        WeChatManager.logResponse(WX_RESP_OPEN_WEBVIEW, resp)
    }

    override fun onOpenBusiLuckyMoneyResponse(resp: BaseResp) {
        WeChatManager.logResponse(WX_RESP_OPEN_BIZ_LUCKY_MONEY, resp)
    }

    override fun onCreateChatroomResponse(resp: CreateChatroom.Resp) {
        WeChatManager.logResponse(WX_RESP_CREATE_CHAT_ROOM, resp)
    }

    override fun onJoinChatroomResponse(resp: JoinChatroom.Resp) {
        WeChatManager.logResponse(WX_RESP_JOIN_CHAT_ROOM, resp)
    }

    override fun onChooseCardResponse(resp: ChooseCardFromWXCardPackage.Resp) {
        WeChatManager.logResponse(WX_RESP_CHOOSE_CARD, resp)
    }

    override fun onHandleScanResultResponse(resp: HandleScanResult.Resp) {
        WeChatManager.logResponse(WX_RESP_HANDLE_SCAN, resp)
    }

    override fun onSubscribeMessageResponse(resp: SubscribeMessage.Resp) {
        WeChatManager.logResponse(WX_RESP_SUBSCRIBE_MESSAGE, resp)
    }

    override fun onLaunchMiniProgramResponse(resp: WXLaunchMiniProgram.Resp) {
        WeChatManager.logResponse(WX_RESP_LAUNCH_MINI_PROGRAM, resp)
    }

    // Reported under the handle-scan code; there is no separate code for invoice responses
    override fun onInvoiceAuthInsertResponse(resp: WXInvoiceAuthInsert.Resp) {
        // Because the code is shared, a logResponse receiver can tell invoice responses from
        // handle-scan ones only by the class of the response object.
        WeChatManager.logResponse(WX_RESP_HANDLE_SCAN, resp)
    }

    override fun onNontaxPayResponse(resp: WXNontaxPay.Resp) {
        WeChatManager.logResponse(WX_RESP_NONTAX_PAY, resp)
    }

    override fun onPayInsuranceResponse(resp: WXPayInsurance.Resp) {
        WeChatManager.logResponse(WX_RESP_PAY_INSURANCE, resp)
    }

    override fun onSubscribeMiniProgramMsgResponse(resp: SubscribeMiniProgramMsg.Resp) {
        WeChatManager.logResponse(WX_RESP_SUBSCRIBE_MINI_PROGRAM, resp)
    }

    override fun onJumpToOfflinePayResponse(resp: JumpToOfflinePay.Resp) {
        WeChatManager.logResponse(WX_RESP_JUMP_TO_OFFLINE_PAY, resp)
    }

    override fun onOpenBusinessWebviewResponse(resp: WXOpenBusinessWebview.Resp) {
        WeChatManager.logResponse(WX_RESP_OPEN_BIZ_WEBVIEW, resp)
    }

    override fun onOpenBusinessViewResponse(resp: WXOpenBusinessView.Resp) {
        WeChatManager.logResponse(WX_RESP_OPEN_BIZ_VIEW, resp)
    }

    /**
     * The joint-pay response class is WXJointPay.JointPayResp, not a nested Resp; the base class
     * casts to that type before this hook runs.
     */
    override fun onJointPay(resp: WXJointPay.JointPayResp) {
        WeChatManager.logResponse(WX_RESP_JOINT_PAY, resp)
    }

    override fun onPreloadMiniProgram(resp: WXPreloadMiniProgram.Resp) {
        WeChatManager.logResponse(WX_RESP_PRELOAD_MINI_PROGRAM, resp)
    }

    /**
     * Hook for type 29; the cast to WXLaunchMiniProgramWithToken.Resp happens in the base
     * dispatch, so this method only receives that class.
     */
    override fun onLaunchMiniProgramResponseWithToken(resp: WXLaunchMiniProgramWithToken.Resp) {
        WeChatManager.logResponse(WX_RESP_LAUNCH_MINI_PROGRAM_WITH_TOKEN, resp)
    }

    override fun onLaunchWxWxaRedirectingPage(resp: WXLaunchWxaRedirectingPage.Resp) {
        WeChatManager.logResponse(WX_RESP_LAUNCH_WXA_REDIRECTING_PAGE, resp)
    }

    /**
     * Reached for type 32, the branch that follows 30 in the base switch.
     */
    override fun onPreloadMiniProgramEnv(resp: WXPreloadMiniProgramEnvironment.Resp) {
        WeChatManager.logResponse(WX_RESP_PRELOAD_MINI_PROGRAM_ENV, resp)
    }

    override fun onFinderShareVideo(resp: WXChannelShareVideo.Resp) {
        WeChatManager.logResponse(WX_RESP_FINDER_SHARE_VIDEO, resp)
    }

    override fun onFinderOpenProfile(resp: WXChannelOpenProfile.Resp) {
        WeChatManager.logResponse(WX_RESP_FINDER_OPEN_PROFILE, resp)
    }

    /**
     * Types 33 to 36 each have their own code, so logResponse can tell apart the four channel
     * response classes.
     */
    override fun onFinderOpenLive(resp: WXChannelOpenLive.Resp) {
        WeChatManager.logResponse(WX_RESP_FINDER_OPEN_LIVE, resp)
    }

    override fun onFinderOpenFeed(resp: WXChannelOpenFeed.Resp) {
        WeChatManager.logResponse(WX_RESP_FINDER_OPEN_FEED, resp)
    }

    override fun onOpenCustomerServiceChat(resp: WXOpenCustomerServiceChat.Resp) {
        WeChatManager.logResponse(WX_RESP_OPEN_CUSTOMER_SERVICE, resp)
    }

    /**
     * Last override, matched to type 38; any higher type reaches no hook here and gets only the
     * WX_RESPONSE report from onResponse.
     */
    override fun onOpenQrcodePay(resp: WXQRCodePay.Resp) {
        WeChatManager.logResponse(WX_RESP_OPEN_QRCODE_PAY, resp)
    }
}
