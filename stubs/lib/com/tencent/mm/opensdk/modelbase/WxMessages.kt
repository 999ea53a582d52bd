// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves: how the
// stand-in puts a request or response into an intent's extras and reads it back.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle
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

object WxMessages {
    const val KEY_KIND = "wxapi_stub_kind"
    const val KEY_TYPE = "wxapi_stub_type"
    const val KEY_ERR_CODE = "wxapi_stub_err_code"
    const val KEY_ERR_STR = "wxapi_stub_err_str"
    /** Optional: the app id the message is meant for. */
    const val KEY_APP_ID = "wxapi_stub_app_id"

    const val KIND_REQ = 1
    const val KIND_RESP = 2

    /** Response classes by command type; a type with no class of its own gets a plain response. */
    private val responses: Map<Int, () -> BaseResp> = mapOf(
        1 to { SendAuth.Resp() },
        2 to { SendMessageToWX.Resp() },
        3 to { GetMessageFromWX.Resp() },
        4 to { ShowMessageFromWX.Resp() },
        5 to { PayResp() },
        6 to { LaunchFromWX.Resp() },
        9 to { AddCardToWXCardPackage.Resp() },
        12 to { OpenWebview.Resp() },
        14 to { CreateChatroom.Resp() },
        15 to { JoinChatroom.Resp() },
        16 to { ChooseCardFromWXCardPackage.Resp() },
        17 to { HandleScanResult.Resp() },
        18 to { SubscribeMessage.Resp() },
        19 to { WXLaunchMiniProgram.Resp() },
        20 to { WXInvoiceAuthInsert.Resp() },
        21 to { WXNontaxPay.Resp() },
        22 to { WXPayInsurance.Resp() },
        23 to { SubscribeMiniProgramMsg.Resp() },
        24 to { JumpToOfflinePay.Resp() },
        25 to { WXOpenBusinessWebview.Resp() },
        26 to { WXOpenBusinessView.Resp() },
        27 to { WXJointPay.JointPayResp() },
        28 to { WXPreloadMiniProgram.Resp() },
        29 to { WXLaunchMiniProgramWithToken.Resp() },
        30 to { WXLaunchWxaRedirectingPage.Resp() },
        32 to { WXPreloadMiniProgramEnvironment.Resp() },
        33 to { WXChannelShareVideo.Resp() },
        34 to { WXChannelOpenProfile.Resp() },
        35 to { WXChannelOpenLive.Resp() },
        36 to { WXChannelOpenFeed.Resp() },
        37 to { WXOpenCustomerServiceChat.Resp() },
        38 to { WXQRCodePay.Resp() },
    )

    private class PlainReq(override val type: Int) : BaseReq()

    private class PlainResp(override val type: Int) : BaseResp()

    fun write(bundle: Bundle, kind: Int, type: Int, errCode: Int, errStr: String?) {
        bundle.putInt(KEY_KIND, kind)
        bundle.putInt(KEY_TYPE, type)
        if (kind == KIND_RESP) {
            bundle.putInt(KEY_ERR_CODE, errCode)
            bundle.putString(KEY_ERR_STR, errStr)
        }
    }

    /** The request or response [bundle] carries, or null when it carries none. */
    fun read(bundle: Bundle): Any? {
        val type = bundle.getInt(KEY_TYPE, 0)
        if (type == 0) return null
        return when (bundle.getInt(KEY_KIND, 0)) {
            // In this stub, every request is rebuilt as a plain BaseReq that carries only its
            // command type, and none of its other fields. The WeChat SDK's handleIntent does more:
            // it builds the matching request class from the intent, such as ShowMessageFromWX.Req
            // for type 4.
            KIND_REQ -> PlainReq(type)
            KIND_RESP -> (responses[type]?.invoke() ?: PlainResp(type)).apply {
                errCode = bundle.getInt(KEY_ERR_CODE, 0)
                errStr = bundle.getString(KEY_ERR_STR)
            }
            else -> null
        }
    }
}
